/*
 * Lets the user pay with a bound bank card. The cards arrive as Body objects in the "BodyList"
 * intent extra, and the list shows one row per card with one row checked. The pay button posts an
 * order on a background thread, which reports back through mHandler: on success the order id goes
 * to Operate.payfinish and the activity closes, on failure the button is enabled again and the
 * message is shown. The other buttons switch to BuyRechargeActivity_webview or cancel, reporting
 * payFail to the registered callback.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.Body;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已绑定银行卡的快捷支付：列出银行卡，选一张下单后交给 Operate.payfinish 查询结果；也可改用新卡（网页支付）。
 */
public class BuyRechargeDialogActivity extends Activity {
	/**
	 * Message codes sent from the order thread to mHandler; msg.obj carries the order id for
	 * ORDER_OK and the text to show for ORDER_FAIL.
	 */
	private static final int ORDER_OK = 1;
	private static final int ORDER_FAIL = 2;

	private ArrayList<Body> bodyList;
	private ListView cardList;
	private View payButton;

	/**
	 * Built with the no-argument constructor while the activity is created, so handleMessage runs
	 * on that thread's looper and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ORDER_OK:
				Operate.payfinish((String) msg.obj);
				finish();
				break;
			case ORDER_FAIL:
				// Re-enabled here because onClick disabled it before starting the request, which
				// blocks a second order while one is in flight.
				payButton.setEnabled(true);
				Toast.makeText(BuyRechargeDialogActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_recharge_card_dialog", "layout"));
		bodyList = getIntent().getParcelableArrayListExtra("BodyList");
		// A missing extra becomes an empty list, so the loop and the bounds check in onClick still
		// work; the list is then blank and pay only shows the toast.
		if (bodyList == null) {
			bodyList = new ArrayList<Body>();
		}
		ArrayList<String> names = new ArrayList<String>();
		for (Body body : bodyList) {
			// Row i is built from bodyList index i, and onClick relies on that to map the checked
			// position back to a card; the text is name, type and the last digits, for example
			// name + type + "（尾号1234）".
			names.add(body.getCard_name() + body.getCard_type() + "（尾号" + body.getCard_last() + "）");
		}
		cardList = (ListView) findViewById(Util.getResID(this, "card_list", "id"));
		cardList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Forces dark text on every row whatever the theme gives
				// simple_list_item_single_choice.
				view.setTextColor(Color.parseColor("#333333"));
				return view;
			}
		});
		cardList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Preselects the first card so pay works without a tap on the list; skipped when there are
		// no cards.
		if (names.size() > 0) {
			cardList.setItemChecked(0, true);
		}

		payButton = findViewById(Util.getResID(this, "card_pay", "id"));
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = cardList.getCheckedItemPosition();
				// getCheckedItemPosition gives -1 when nothing is checked, which the lower bound
				// catches.
				if (position < 0 || position >= bodyList.size()) {
					Toast.makeText(BuyRechargeDialogActivity.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
					return;
				}
				payButton.setEnabled(false);
				cardPay(bodyList.get(position).getBindid());
			}
		});
		findViewById(Util.getResID(this, "card_new", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BuyRechargeDialogActivity.this, BuyRechargeActivity_webview.class));
				finish();
			}
		});
		findViewById(Util.getResID(this, "card_close", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Operate.sdk44755PayCallBack != null) {
					Operate.sdk44755PayCallBack.payFail("支付取消");
				}
				finish();
			}
		});
	}

	private void cardPay(final String bindid) {
		// All order fields except bindid come from shared Conet values; cash is the amount turned
		// into a string by concatenation.
		final NameValuePair[] pay_pair = new NameValuePair[]{
				new NameValuePair("uid", Conet.uid),
				new NameValuePair("sid", Conet.session_id),
				new NameValuePair("bindid", bindid),
				new NameValuePair("cash", Conet.money + ""),
				new NameValuePair("gid", Conet.gid),
				new NameValuePair("qid", Conet.qid),
				new NameValuePair("server_name", Conet.server_name),
				new NameValuePair("extra", Conet.extra)
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = Post.getData(Conet.cardPayUrl, pay_pair);
				System.out.println("银行卡支付下单接口：" + result);
				Message msg = new Message();
				// Starts as a failure with a network message, so an empty reply, unparsable JSON
				// or a non-1 status all end as ORDER_FAIL; if status is 1 but orderid is missing,
				// getString throws before what changes, so that also reports failure.
				msg.what = ORDER_FAIL;
				msg.obj = "网络异常，请稍后再试";
				if (result != null && !result.equals("")) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.optInt("status") == 1) {
							msg.obj = obj.getString("orderid");
							msg.what = ORDER_OK;
						} else {
							msg.obj = obj.optString("msg", "下单失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The result goes to the UI thread through the handler; this worker thread never
				// touches views.
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
