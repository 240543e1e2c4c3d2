/*
 * Feeds a horizontal list of recommended games, each row showing a name and an image fetched over
 * HTTP. getView inflates or reuses a row through ViewHolder, tags its ImageView with the image URL
 * and starts an ImageTask. The task downloads in the background and then finds the ImageView by
 * that URL tag in the captured list view, so a row recycled for another URL is left alone.
 */
package com.belvotia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.bean.QuitGame;
import com.belvotia.util.HorizontalListView;
import com.belvotia.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 退出dialog中推荐游戏反馈的 适配器。
 */
public class QuitGameAdapter extends BaseAdapter {

	/**
	 * Stored as given: getCount and getItem read the caller's list directly, and a null list fails
	 * in getCount.
	 */
	private ArrayList<QuitGame> list;
	private Activity context;
	/**
	 * Taken from parent on the first getView; ImageTask reads it for resources and tag lookup, so
	 * tasks rely on a row having been built first.
	 */
	private HorizontalListView listview;

	public QuitGameAdapter(Activity context, ArrayList<QuitGame> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (listview == null) {
			listview = (HorizontalListView) parent;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(Util.getResID(context, "ledi_quit_dialog_new_item", "layout"), null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(Util.getResID(context, "num1", "id"));
			holder.title = (TextView) convertView.findViewById(Util.getResID(context, "text1", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuitGame game = list.get(position);
		holder.title.setText(game.getName());
		// The URL tag is what onPostExecute searches for; reusing a row replaces the tag, so late
		// results for the old URL find no view.
		holder.iv.setTag(game.getImg());
		// A new download starts on every getView, even when a reused row shows the same URL, since
		// no bitmap is kept between calls.
		ImageTask it = new ImageTask();
		it.execute(game.getImg());
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView title;

	}

	class ImageTask extends AsyncTask<String, Void, BitmapDrawable> {
		private String imageUrl;

		@Override
		protected BitmapDrawable doInBackground(String... params) {

			imageUrl = params[0];
			// 在后台开始下载图片
			Bitmap bitmap = downloadImage();
			// The list view's Resources set the drawable's target density for the screen that
			// shows it.
			return new BitmapDrawable(listview.getResources(), bitmap);
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出屏幕，则ImageView会返回Null，所以需要作非空判断。
			ImageView iv = (ImageView) listview.findViewWithTag(imageUrl);
			if (iv != null && result != null) {
				iv.setImageDrawable(result);
			}
		}

		// 建立HTTP请求，并获取Bitmap对象。
		private Bitmap downloadImage() {
			HttpURLConnection con = null;
			Bitmap bitmap = null;
			try {
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				// Connect times out after 5 s and reading after 10 s; any failure is logged and
				// leaves bitmap null, and finally disconnects on every path.
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(10 * 1000);
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			return bitmap;
		}

	}

}
