/*
 * Resolves a game link through its redirects off the UI thread, then starts GameDownloadThread
 * with ids parsed from it.
 */
package com.belvotia.activity;

class GameUrlTask implements Runnable {
	private final String url;

	GameUrlTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		QuitDialog.gameurl = QuitDialog.getFileName(url);
		if (QuitDialog.gameurl == null) {
			return;
		}
		// For "...?gid=12&qid=34" this gives gid "12" and qid "34".
		String gamegid = QuitDialog.gameurl.split("=")[1].split("&")[0];
		String gameqid = QuitDialog.gameurl.split("=")[2];
		GameDownloadThread thread = new GameDownloadThread(gamegid, gameqid);
		thread.start();
	}
}
