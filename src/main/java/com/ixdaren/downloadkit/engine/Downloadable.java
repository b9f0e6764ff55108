/*
 * Exposes a running transfer's downloaded and total byte counts and lets callers cancel it.
 */
package com.ixdaren.downloadkit.engine;

public interface Downloadable {

	/**
	 * 取消本次下载
	 */
	void cancel();

	/**
	 * 当前已下载的字节
	 */
	long readBytes();

	/**
	 * 当前文件的总长度
	 */
	long contentLength();
}
