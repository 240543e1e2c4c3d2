/*
 * Requests a download address for one recommended game and hands it to the installer helper. Runs
 * on its own thread because it makes a blocking HTTP call. It sends device, screen and network
 * details along with the picked game's gid and qid and the host game's own Conet ids. It then
 * reads download_url from the reply, stores it in Conets.url and passes it to InstallUtils with
 * QuitDialog's activity. Any failure, including a bad reply, is silently dropped, so the user then
 * sees nothing.
 */
package com.belvotia.activity;

import android.os.Build;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Conets;
import com.belvotia.webview.downloader.installapk.InstallUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class GameDownloadThread extends Thread {
	private final String gameGid;
	private final String gameQid;

	GameDownloadThread(String gid, String qid) {
		gameGid = gid;
		gameQid = qid;
	}

	public void run() {
		try {
			// "down" is "3" for a single game, where the box request in QuitDialog sends "2".
			// gid/qid describe the chosen game, while gameid/channelid always come from Conet.
			NameValuePair[] _pair1 = { new NameValuePair("init_time", System.currentTimeMillis() + ""),
					new NameValuePair("invite_code", ""),
					new NameValuePair("download_time", System.currentTimeMillis() + ""),
					new NameValuePair("user_ip", QuitDialog.getip()),
					new NameValuePair("platform", "Android"),
					new NameValuePair("inch", ""),
					new NameValuePair("pixel", QuitDialog.getPoint()),
					new NameValuePair("ppi", QuitDialog.getXs()),
					new NameValuePair("down", "3"),
					new NameValuePair("gid", gameGid),
					new NameValuePair("qid", gameQid),
					new NameValuePair("build_id", android.os.Build.ID), 
					new NameValuePair("os_version", android.os.Build.VERSION.RELEASE),
					new NameValuePair("ui_version", ""),
					new NameValuePair("phone_brand", Build.BRAND),
					new NameValuePair("phone_model", Build.MODEL),
					new NameValuePair("gameid", Conet.gid),
					new NameValuePair("channelid", Conet.qid), };

			String _response = HttpUtil.getData(Conet.getGameDownUrl, _pair1);
			// The data field is read as a string and parsed a second time to reach download_url.
			String data = new JSONObject(_response).getString("data");
			String url = new JSONObject(data).getString("download_url");
			Conets.url = url;
			System.out.println("游戏下载地址"+url);
			
			InstallUtils.installAPKWithBrower(QuitDialog.mActivity,url);
			
			
		} catch (Exception e) {

		}
	}
}
