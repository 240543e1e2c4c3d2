/*
 * Keeps one draggable ball in a given Activity's window and restores where the user last dropped
 * it. showFloatView builds the view and its layout params on the UI thread and stores them in
 * static fields. DragListener and removeView share those fields, and DragListener changes params.x
 * and params.y in place. A drag saves the ball's position under the keys "x" and "y", and a later
 * show with useLastPoint reads them back. A touch that never leaves the touch slop becomes a
 * performClick, which opens WebActivity.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvotia.floatwindow.activity.WebActivity;
import com.belvotia.util.Util;

/**
 * 悬浮球：加在游戏Activity的窗口之上，可拖动，位置保存在SharedPreferences中，点击打开用户中心
 */
public class FloatView {
	private static final String PREFS_NAME = "ledi_float_view";
	/**
	 * Null whenever no ball is attached; removeView treats it as the "is attached" flag.
	 */
	static ImageView floatView;
	private static WindowManager windowManager;
	/**
	 * Shared with DragListener, which moves the ball by changing x and y here and re-applying the
	 * same object.
	 */
	private static WindowManager.LayoutParams params;

	public static void showFloatView(final Activity activity, final int x, final int y, final boolean useLastPoint) {
		// All window work runs on the UI thread, so callers may invoke this from any thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Removing first means repeated calls replace the ball instead of stacking several
				// views.
				removeView();
				SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// 48 dp in pixels, e.g. a density of 3.0 gives a 144 px square.
				int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
				// TYPE_APPLICATION ties the ball to this Activity's window. NOT_FOCUSABLE and
				// NOT_TOUCH_MODAL let keys and touches outside the ball still reach the game.
				params = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				// With useLastPoint, the saved drop position wins and the x and y arguments only
				// act as defaults until a drag has been saved.
				params.x = useLastPoint ? sp.getInt("x", x) : x;
				params.y = useLastPoint ? sp.getInt("y", y) : y;
				floatView = new ImageView(activity);
				floatView.setImageResource(Util.getResID(activity, "ledi_float_ball", "drawable"));
				// The listener consumes every gesture by returning true on DOWN, so clicks reach
				// the OnClickListener only through its own performClick call.
				floatView.setOnTouchListener(new DragListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
				floatView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity, WebActivity.class));
					}
				});
				windowManager = activity.getWindowManager();
				windowManager.addView(floatView, params);
			}
		});
	}

	public static void hideFloatView() {
		// Runs at once on the main thread and otherwise posts there, because view removal must
		// happen on the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			removeView();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					removeView();
				}
			});
		}
	}

	private static void removeView() {
		if (floatView != null) {
			windowManager.removeView(floatView);
			// Clearing both statics makes a second removeView call a no-op.
			floatView = null;
			windowManager = null;
		}
	}

	private static class DragListener implements View.OnTouchListener {
		private final int touchSlop;
		private float downX, downY;
		private int startX, startY;
		private boolean moved;

		DragListener(int touchSlop) {
			this.touchSlop = touchSlop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				// The start position is captured so each MOVE sets an absolute position from the
				// down point rather than adding up deltas.
				startX = params.x;
				startY = params.y;
				moved = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - downX);
				int dy = (int) (event.getRawY() - downY);
				// Once the slop is crossed, moved stays true so small later motions still follow
				// the finger; e.g. with a slop of 16, a 10 px move does nothing and a 20 px move
				// starts the drag.
				if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					moved = true;
					params.x = startX + dx;
					params.y = startY + dy;
					windowManager.updateViewLayout(v, params);
				}
				return true;
			case MotionEvent.ACTION_UP:
				// The position is saved only after a real drag, and apply writes it without
				// blocking the UI thread.
				if (moved) {
					v.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
							.putInt("x", params.x).putInt("y", params.y).apply();
				} else {
					v.performClick();
				}
				return true;
			default:
				return false;
			}
		}
	}
}
