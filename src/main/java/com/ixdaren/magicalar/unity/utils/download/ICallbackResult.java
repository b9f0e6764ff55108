/*
 * Callback for download progress as a percent and size, and for missing URLs.
 */
package com.ixdaren.magicalar.unity.utils.download;

public interface ICallbackResult {

	void OnBackResult(int percent, int downLoadSize);

	void OnNotFindUrlFile(String url);

}
