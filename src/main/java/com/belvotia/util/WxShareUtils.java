/*
 * Shares a web link or an image to WeChat through its SDK, either to a chat or to the timeline
 * depending on type. Both share methods create an IWXAPI for the given app id and stop with a
 * toast when the app is missing. Otherwise they build a SendMessageToWX.Req whose scene is chosen
 * by matching type against the two keys below. bmpToByteArray supplies the thumbnail bytes and
 * buildTransaction a time-based request tag.
 */
package com.belvotia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxShareUtils {

	// 微信好友
	private static String wechatFriend = "wechatFriend";
	// 微信朋友圈
	private static String wechatTimeline = "wechatTimeline";

	private static String log = "url";

	public static void shareWeb(Context context, String appId, String webUrl, String title, String content, Bitmap
			bitmap, String type) {

		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "用户未安装微信", Toast.LENGTH_SHORT).show();
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webUrl;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			msg.setThumbImage(bitmap);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// A fixed tag here, while shareWebP builds a time-based one with buildTransaction.
			req.transaction = "webpage";
			req.message = msg;
			// A type matching neither key leaves scene unset on the request.
			if (type.equals(wechatFriend)) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type.equals(wechatTimeline)) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		}

	}

	/**
	 * @param context
	 * @param appId 微信appid
	 * @param bitmap  图片
	 * @param type  微信类型 微信好友 或者朋友圈
	 */
	public static void shareWebP(Context context, String appId, Bitmap bitmap, String type) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);


		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "用户未安装微信", Toast.LENGTH_SHORT).show();
		} else {

			WXImageObject imageObject = new WXImageObject(bitmap);

			WXMediaMessage wXMediaMessage = new WXMediaMessage();
			wXMediaMessage.mediaObject = imageObject;

			// The caller's bitmap is recycled once the 120×120 thumbnail exists, so callers must
			// not use it afterwards; bmpToByteArray then recycles the thumbnail as well.
			Bitmap bp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
			bitmap.recycle();
			wXMediaMessage.thumbData = bmpToByteArray(bp, true);


			SendMessageToWX.Req req_img = new SendMessageToWX.Req();
			req_img.transaction = buildTransaction("img");
			req_img.message = wXMediaMessage;
			if (type.equals(wechatFriend)) {
				req_img.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type.equals(wechatTimeline)) {
				req_img.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			api.sendReq(req_img);
		}

	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect; with needRecycle set, bmp
		// cannot be used after this call.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String buildTransaction(final String type) {
		// "img" gives "img" followed by the current milliseconds; null gives the milliseconds
		// alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
