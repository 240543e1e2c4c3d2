/*
 * Holds one download task's id, name, byte sizes and downloading flag for display, and derives a 0
 * to 100 percentage from the downloaded and total byte counts.
 */
package com.belvotia.webview.downloader;

/**
 * 下载任务在界面上的信息
 */
public class TaskInfo {
	private String taskID;
	private String fileName;
	private long fileSize;
	private long downFileSize;
	private boolean onDownloading;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setDownFileSize(long downFileSize) {
		this.downFileSize = downFileSize;
	}

	public void setOnDownloading(boolean onDownloading) {
		this.onDownloading = onDownloading;
	}

	/**
	 * 下载进度，0-100
	 */
	public int getProgress() {
		if (fileSize <= 0) {
			return 0;
		}
		// Multiplying before dividing keeps precision in long arithmetic: 512 of 2048 bytes gives
		// 51200 / 2048 = 25. A total of zero or less returns 0 above instead of dividing by zero.
		return (int) (downFileSize * 100 / fileSize);
	}
}
