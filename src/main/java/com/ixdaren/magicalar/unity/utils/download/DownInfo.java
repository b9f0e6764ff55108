/*
 * Holds one download record: its URL, bytes fetched, total size and a paused flag kept as an int,
 * matching one downinfo row.
 */
package com.ixdaren.magicalar.unity.utils.download;

public class DownInfo {
	
	String url;
	int downLen;
	int total;
	int isDownPaused;
	
	
	@Override
	public String toString() {
		return "DownInfo [url=" + url + ", downLen=" + downLen + ",total="+ total + "]";
	}

	
	
	public int getTotal() {
		return total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getDownLen() {
		return downLen;
	}
	public void setDownLen(int downLen) {
		this.downLen = downLen;
	}
	
	
	public int isDownPaused() {
		return isDownPaused;
	}

	public void setDownPaused(int isDownPaused) {
		this.isDownPaused = isDownPaused;
	}

	/**
	 * The argument order is total before downLen, the reverse of the table columns and of
	 * toString, so callers must pass them in this order.
	 */
	public DownInfo(String url, int total,int downLen,int isDownPaused) {
		this.url = url;
		this.total = total;
		this.downLen = downLen;
		this.isDownPaused = isDownPaused;
	}

}
