/*
 * Shows a page whose close button opens a MainPagerActivityDialog, optionally after a full-screen
 * notice dialog when Conet.gameInfor exists with notice status 1, and finishes this activity once
 * that dialog is dismissed.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.belvotia.view.Ledi_dialog;

public class red extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "red", "layout"));
		init(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(final Activity context) {
		Button close = (Button) findViewById(Util.getResID(this, "btn_close", "id"));
		WebView view = (WebView) findViewById(Util.getResID(this, "red", "id"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built before the branch, so both paths show this same instance with its dismiss
				// listener attached.
				final MainPagerActivityDialog dialog = new MainPagerActivityDialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
				// The page closes once the login dialog that it hosts is done.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						finish();
					}
				});
				if (Conet.gameInfor != null && Conet.gameInfor.getNoticeStatus() == 1) {
					final Ledi_dialog log_dialog = new Ledi_dialog(context, Util.getResID(context, "ledi_dialog_fullscrean", "style"));
					log_dialog.show();
					Button btn = (Button) log_dialog.findViewById(Util.getResID(context, "c1wan_log_dialog_btn", "id"));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							log_dialog.dismiss();
							// The notice is dismissed before the main dialog is shown, so the two
							// never appear together.
							dialog.show();
						}
					});

				} else {
					dialog.show();
				}
			}
		});

	}

}
