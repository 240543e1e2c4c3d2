/*
 * Handles taps on the quit dialog's game list. On a connection that Util.isWifi does not report as
 * wifi, it first asks for confirmation and downloads only on the positive button. Otherwise it
 * calls QuitDialog.download at once with the tapped position.
 */
package com.belvotia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.belvotia.util.Util;

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			System.out.println("url-----:" +QuitDialog.list.get(0).getUrl());
			// position is final so the dialog's button callback can still use it after onItemClick
			// returns.
			if (!Util.isWifi(QuitDialog.mActivity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(QuitDialog.mActivity);
			builder.setTitle("友情提示");
			builder.setMessage("当前网络为数据连接，是否继续下载?");
			builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					QuitDialog.download(position);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			}else{
				QuitDialog.download(position);
			}
		}
	}
