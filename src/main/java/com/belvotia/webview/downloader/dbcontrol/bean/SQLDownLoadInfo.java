/*
 * Plain holder for one download task's stored state: its id, file name, bytes downloaded so far
 * and total size. Every field is read and written only through its getter and setter.
 */
package com.belvotia.webview.downloader.dbcontrol.bean;

/**
 * 一个下载任务的状态
 */
public class SQLDownLoadInfo {
	private String taskID;
	private String fileName;
	private long downloadSize;
	private long fileSize;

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

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
