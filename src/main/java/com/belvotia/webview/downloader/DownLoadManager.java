/*
 * addTask keeps each Downloader in taskList. Its run reports START, a PROGRESS on each
 * whole-percent change, and then STOP, SUCCESS or ERROR. Each report is a Message carrying that
 * task's shared SQLDownLoadInfo. A task is stopped by clearing its thread field, which the copy
 * loop checks before each read. A task leaves taskList only on success or through changeUser.
 * taskList is guarded by synchronizing on itself.
 */
package com.belvotia.webview.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvotia.webview.downloader.dbcontrol.FileHelper;
import com.belvotia.webview.downloader.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 下载管理：每个任务一个线程，下载到 文件名.tmp，完成后改名；
 * 支持断点续传时从 .tmp 的长度处用 Range 继续。状态在主线程回调给监听。
 */
public class DownLoadManager {
	private static final int MSG_START = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_STOP = 3;
	private static final int MSG_SUCCESS = 4;
	private static final int MSG_ERROR = 5;

	/**
	 * Holds stopped, failed and running tasks alike; a finished task removes itself.
	 */
	private final ArrayList<Downloader> taskList = new ArrayList<>();
	/**
	 * Read by each worker when it starts and by the handler for the progress and stop callbacks,
	 * so a change affects tasks started afterwards.
	 */
	private boolean isSupportBreakpoint;
	private DownLoadListener allTaskListener;
	private final Handler handler;

	public DownLoadManager(Context context) {
		handler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive with no listener set are dropped, not kept for later.
				if (allTaskListener == null) {
					return;
				}
				// The info object is shared with the worker, so by the time a message is delivered
				// its sizes may already be ahead of that event.
				SQLDownLoadInfo info = (SQLDownLoadInfo) msg.obj;
				switch (msg.what) {
				case MSG_START:
					allTaskListener.onStart(info);
					break;
				case MSG_PROGRESS:
					allTaskListener.onProgress(info, isSupportBreakpoint);
					break;
				case MSG_STOP:
					allTaskListener.onStop(info, isSupportBreakpoint);
					break;
				case MSG_SUCCESS:
					allTaskListener.onSuccess(info);
					break;
				case MSG_ERROR:
					allTaskListener.onError(info);
					break;
				}
			}
		};
	}

	/**
	 * 切换用户：停止并清空当前的任务
	 */
	public void changeUser(String userID) {
		// Stopping only signals the workers; a running one notices at its next read and may still
		// post STOP after the list is cleared.
		stopAllTask();
		synchronized (taskList) {
			taskList.clear();
		}
	}

	public void setSupportBreakpoint(boolean isSupportBreakpoint) {
		this.isSupportBreakpoint = isSupportBreakpoint;
	}

	public void setAllTaskListener(DownLoadListener listener) {
		allTaskListener = listener;
	}

	/**
	 * 添加并开始任务
	 *
	 * @return -1 文件已下载完成；0 任务已存在；1 新任务
	 */
	public int addTask(String taskID, String url, String fileName) {
		// Only the final file decides the -1 result; a leftover .tmp file does not count.
		if (new File(FileHelper.getBaseFilePath(), fileName).exists()) {
			return -1;
		}
		synchronized (taskList) {
			for (Downloader downloader : taskList) {
				if (downloader.info.getTaskID().equals(taskID)) {
					// An existing task that is not running is restarted with its original url and
					// file name; the url passed here is not used.
					if (downloader.thread == null) {
						downloader.start();
					}
					return 0;
				}
			}
			Downloader downloader = new Downloader(taskID, url, fileName);
			taskList.add(downloader);
			downloader.start();
			return 1;
		}
	}

	public ArrayList<TaskInfo> getAllTask() {
		ArrayList<TaskInfo> list = new ArrayList<>();
		synchronized (taskList) {
			for (Downloader downloader : taskList) {
				TaskInfo taskInfo = new TaskInfo();
				taskInfo.setTaskID(downloader.info.getTaskID());
				taskInfo.setFileName(downloader.info.getFileName());
				taskInfo.setFileSize(downloader.info.getFileSize());
				taskInfo.setDownFileSize(downloader.info.getDownloadSize());
				// True from start until a stop, error or success clears the thread.
				taskInfo.setOnDownloading(downloader.thread != null);
				list.add(taskInfo);
			}
		}
		return list;
	}

	public void startAllTask() {
		synchronized (taskList) {
			for (Downloader downloader : taskList) {
				if (downloader.thread == null) {
					downloader.start();
				}
			}
		}
	}

	public void stopAllTask() {
		synchronized (taskList) {
			for (Downloader downloader : taskList) {
				// Clearing the field is the stop signal; the worker compares it with itself
				// instead of being interrupted.
				downloader.thread = null;
			}
		}
	}

	private class Downloader implements Runnable {
		private final String url;
		private final SQLDownLoadInfo info = new SQLDownLoadInfo();
		/** 正在下载的线程，停止时置空 */
		private volatile Thread thread;

		Downloader(String taskID, String url, String fileName) {
			this.url = url;
			info.setTaskID(taskID);
			info.setFileName(fileName);
		}

		/**
		 * Each start installs a fresh Thread as the run token, so an older worker that still runs
		 * sees a different value and stops at its next check.
		 */
		void start() {
			thread = new Thread(this);
			thread.start();
		}

		private void send(int what) {
			// Every message carries this same info instance.
			handler.obtainMessage(what, info).sendToTarget();
		}

		@Override
		public void run() {
			send(MSG_START);
			File dir = new File(FileHelper.getBaseFilePath());
			File tmpFile = new File(dir, info.getFileName() + ".tmp");
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				dir.mkdirs();
				// Without breakpoint support, any partial file is discarded and the download
				// starts from zero.
				if (!isSupportBreakpoint) {
					tmpFile.delete();
				}
				long done = tmpFile.length();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// E.g. 4096 bytes already on disk requests "bytes=4096-".
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				// A 200 reply to a Range request means the whole body is coming, so counting
				// restarts and the file is overwritten instead of appended.
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;// 服务端不支持Range，从头下载
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				int length = conn.getContentLength();
				// Total size is the bytes kept plus the length still to come. An unknown length
				// (-1) records 0, which turns off the percentage and the short-download check.
				info.setFileSize(length < 0 ? 0 : done + length);
				info.setDownloadSize(done);
				in = conn.getInputStream();
				// Appends only when resuming and otherwise truncates the .tmp file.
				out = new FileOutputStream(tmpFile, done > 0);
				byte[] buffer = new byte[8192];
				int len;
				int lastProgress = -1;
				// The stop check runs before each read, so a stop takes effect after at most one
				// more blocking read.
				while (thread == Thread.currentThread() && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					info.setDownloadSize(done);
					// E.g. 4096 of 10000 bytes gives 40; a message goes out only when that whole
					// percent changes.
					int progress = info.getFileSize() > 0 ? (int) (done * 100 / info.getFileSize()) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						send(MSG_PROGRESS);
					}
				}
				out.close();
				out = null;
				// A stopped task keeps its .tmp file and stays in taskList, so a later start can
				// resume it.
				if (thread != Thread.currentThread()) {
					send(MSG_STOP);
					return;
				}
				// A stream that ends early when the size is known is treated as an error rather
				// than renamed.
				if (info.getFileSize() > 0 && done < info.getFileSize()) {
					throw new IOException("connection closed at " + done + " of " + info.getFileSize());
				}
				if (!tmpFile.renameTo(new File(dir, info.getFileName()))) {
					throw new IOException("cannot rename " + tmpFile);
				}
				synchronized (taskList) {
					taskList.remove(this);
				}
				thread = null;
				send(MSG_SUCCESS);
			} catch (IOException e) {
				e.printStackTrace();
				// Only the current owner clears the field, so an error in a replaced worker does
				// not stop the newer run.
				if (thread == Thread.currentThread()) {
					thread = null;
				}
				send(MSG_ERROR);
			} finally {
				// Close errors are ignored because the outcome has already been reported.
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
