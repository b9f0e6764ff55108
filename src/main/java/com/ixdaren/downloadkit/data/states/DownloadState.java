/*
 * Holds one download record in memory: its url, total file size, bytes downloaded so far and a
 * state code. DownInfoDao stores these in the url, total, downlen and ispause columns.
 */
package com.ixdaren.downloadkit.data.states;

public class DownloadState {
	/**
	 * State of a record whose download is in progress.
	 */
	public static final int DOWNLOADING = 0;

	/**
	 * DownloadService skips updates for a record whose state is DELETED.
	 */
	public static final int PAUSED = 1;
	public static final int DELETED = -1;

	private String url;
	private long fileSize;
	// total downloaded data.
	private long downloadedBytes;
	private int state;

	/**
	 * A new record starts with -1 for both the size and the downloaded bytes, and with state
	 * PAUSED.
	 */
	public DownloadState(String url) {
		this(url, -1, -1, PAUSED);
	}

	public DownloadState(String url, long size, long downloadedBytes, int state) {
		this.url = url;
		this.fileSize = size;
		this.downloadedBytes = downloadedBytes;
		this.state = state;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public int getState() {
		return state;
	}

	@Override
	public String toString() {
		return "DownloadState{" +
				"url='" + url + '\'' +
				", fileSize=" + fileSize +
				", downloadedBytes=" + downloadedBytes +
				", state=" + state +
				'}';
	}
}
