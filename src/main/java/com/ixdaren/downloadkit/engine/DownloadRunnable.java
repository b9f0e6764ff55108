package com.ixdaren.downloadkit.engine;

import android.util.Log;

import com.ixdaren.downloadkit.SourceInput;
import com.ixdaren.downloadkit.SourceOutput;
import com.ixdaren.downloadkit.data.DownloadSpec;

import java.util.concurrent.Future;

/**
 * 负责下载的线程,所有操作包括下载和写入文件
 */
public class DownloadRunnable implements Downloadable, Runnable {

	private SourceInput sourceInput;
	private SourceOutput sourceOutput;
	private long readBytesCount = 0;
	private long contentLength = 0;
	private DownloadSpec downloadSpec;
	/**
	 * 0 while running, 1 when stopped or finished, -1 on timeout or lost network, -4 on a failed
	 * write, or the code openOutput returned. It is volatile because the monitor thread polls it.
	 */
	private volatile int runningState = 0;
	/**
	 * cancel() sets this on another thread, and the read loop on the IO thread checks it.
	 */
	private volatile boolean mCancel = false;
	/**
	 * run() sets this first. A task that future.cancel() takes off the queue never runs, so
	 * cancel() does not wait for it.
	 */
	private volatile boolean mStarted = false;
	/**
	 * The engine assigns this after submitting; cancel() cancels it without interrupting the IO
	 * thread, which stops at the flag (an interrupt would fail the read under way instead).
	 */
	public Future future;
	
	public DownloadRunnable(SourceInput sourceInput, SourceOutput sourceOutput, DownloadSpec downloadSpec) {
		this.sourceInput = sourceInput;
		this.sourceOutput = sourceOutput;
		this.downloadSpec = downloadSpec;
	}
	
	private void updateState(int state){
		runningState = state;
	}

    /**
     * 取消正在运行的下载,并等待其结束
     */
	public void cancel() {
		// Acts only while still running. Once the state is nonzero, no notify would come to end
		// the wait below.
		if (mCancel || getState() != 0) {
			return;
		} else {
			synchronized (this) {
                //1、设置取消标识
				mCancel = true;
                //2、取消正在运行的下载
				future.cancel(false);
                //3、等待其真正结束
				waitForCompleted();
			}
		}
	}

	private void waitForCompleted() {
		synchronized (this) {
			try {
				// Waits only while a started transfer has not ended: run() notifies only if it
				// saw the flag, and a queued task never runs.
				while (mStarted && getState() == 0) {
					wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public long readBytes() {
		// Guarded because a long written by the IO thread is not read atomically otherwise.
		synchronized (this) {
			return this.readBytesCount;
		}
	}

	@Override
	public long contentLength() {
		synchronized (this) {
			return this.contentLength;
		}
	}

	public int getState() {
		return runningState;
	}

    /**
     * 下载实现
     */
	private void download() {

        //下载前打开输入源
		long contentLength = sourceInput.openInput(downloadSpec);
		Log.w("DownloadRunnable","!!!run::contentLength= "+contentLength);
		//连接超时
		if(contentLength == -1L){
			Log.w("DownloadRunnable","!!!下载超时-----------");
			updateState(-1);
			return;
		}
		//断点续传
		synchronized (this) {
			// Resume: with 4000 bytes saved and 6000 reported by the input, the counter starts at
			// 4000 and the total is 10000.
			if(downloadSpec.overBytes()!=-1L)
				readBytesCount = downloadSpec.overBytes();
			//断点续传的情况下,需要累加上次下载的字节数
			contentLength += (downloadSpec.overBytes()==-1L? 0 : downloadSpec.overBytes());
			this.contentLength = contentLength;
		}
		//取消了,直接返回
		if(mCancel){
			// State 1, as after a stop in the read loop, so the monitor reports the pause.
			sourceInput.close();
			updateState(1);
			return;
		}
		//下载前打开输出源
		long errorState = sourceOutput.openOutput(downloadSpec);
		// The negative code becomes the state unchanged; the engine handles -2 by discarding the
		// saved record.
		if(errorState < 0L){
			updateState((int)errorState);
			return ;
		}

		/*
		 * 1.下载
		 */
		byte[] buf = new byte[1024];
		int size = 0;
		try {
			// The loop ends on cancel, on an interrupt, on a lost network, or at end of stream.
			while (!mCancel && !Thread.currentThread().isInterrupted()
					&& (size = sourceInput.read(buf)) != -1) {

				if(size == -2){
					Log.w("DownloadRunnable","!!!断网的原因=============");
					updateState(-1);
					break;
				}

				//得到当前长度
				synchronized (this) {
					readBytesCount += size;
				}
				// 写入文件
				if ((errorState = sourceOutput.write(buf, size)) == -1) {
					updateState(-4);
					break;
				}
			}

			// Only end of stream leaves -1 here; cancel, interrupt, a lost network or a write
			// failure leave another value.
			if (size == -1) {
				/*
				* 2.这是由于超时，或者下载完成了，需要更新下载状态
				* */
				Log.w("DownloadRunnable","!!!超时原因，或者下载完成");
				updateState(1);
			}
		} finally {
			// 关闭资源
			sourceOutput.flush();
			sourceOutput.close();
			sourceInput.close();
		}

		System.out.println("contentLength=" + contentLength + ";readBytesCount="
				+ readBytesCount);
		/*
		 * 3.仍处于运行状态时标记为正常结束
		 */
		if (getState() == 0) {
			// A state still at 0 means the loop stopped on cancel or interrupt. It is marked 1 so
			// the monitor decides the outcome from the byte counts.
			Log.w("DownloadRunnable", "!!!正常退出下载状态");
			updateState(1);
		}
	}

	@Override
	public void run() {
		mStarted = true;
		download();
		// 4.唤醒等待取消完成的线程: download()的每个返回都到这里
		if (mCancel) {
			// Only cancel() waits, so notify is sent only when it set the flag.
			synchronized (this) {
				this.notify();
			}
		}
	}

}
