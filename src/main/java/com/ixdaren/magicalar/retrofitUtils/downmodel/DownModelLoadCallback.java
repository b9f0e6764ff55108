/*
 * Callbacks for a model download, every method keyed by the model id mid; onUpdateUI also carries
 * progress, bytes so far and total bytes.
 */
package com.ixdaren.magicalar.retrofitUtils.downmodel;

public interface DownModelLoadCallback {
	void onPreExecute(String mid);

	void onUpdateUI(String mid, int progress,long size,long totalSize);

	void onError(String mid,String message);

	void onZipOver(boolean isModelAdd,String mid);

	void onAddSuccess(String mid);

	void onResponse(String mid);

	void stopDownModel(String mid);
}
