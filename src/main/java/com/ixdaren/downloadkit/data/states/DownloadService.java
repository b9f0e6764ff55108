package com.ixdaren.downloadkit.data.states;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.ixdaren.downloadkit.Utils;

import java.util.ArrayList;

/**
 * 该类是对磁盘上的下载数据库的管理类。内部封装了一个 HandlerThread 作为本类的工作线程。
 * 该类定义的公共方法表面上是异步的，实则只是在内部将消息异步发送到了工作线程。
 * 创建该类的同一线程中必须调用 startup() 以启动本类。与此同时要保证 startup()的调用时机
 * 以使得紧接着发送的消息能够被正确处理完，most probiably，在创建后立即调用 startup()。
 * 该类的 startup()、shutdown() 方法运行可以在任意线程中。
 * 在 startup() 与 shutdown() 之间发送的各消息将依次成序处理完。
 * 在执行完所有的消息后必须用 shutdown() 停止工作线程。
 * 当且仅当一个 DownloadService 已调用过 startup() 且未调用 shutdown() 时，该类启动。
 * <p>
 */


public class DownloadService implements Handler.Callback {

	/**
	 * Creates the service backed by the download database of the given context.
	 */
	public DownloadService(Context context) {
		dao = new DownInfoDao(context);
	}

	/**
	 * 启动本类。应在调用其它公共方法前首先启动本类。
	 */
	public void startup() {
		HandlerThread loopThread = new HandlerThread("DownloadService-Thread", Process.THREAD_PRIORITY_BACKGROUND);
		loopThread.start();
		Handler eventHandler = new Handler(loopThread.getLooper(), this);
		this.loopThread = loopThread;
		this.eventHandler = eventHandler;
		mStarted = true;
	}

	/**
	 * 停止本类。应在调用其它公共方法后最后调用本方法。
	 */
	public void shutdown() {
        // quitSafely() still runs messages already due before the looper stops. Older platforms
        // only have quit(), which discards pending messages.
        if(mStarted && loopThread !=null) {
			if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				loopThread.quitSafely();
			} else {
				loopThread.quit();
			}
		}
	}

	/**
	 * Call back safely after completion of database query operation.
	 */
	public interface OnQueryResultListener {
		/**
		 * @param result	The search result. Null if the record doest not exist otherwise
		 *      a DownloadState object.
		 */
        void onQueryResult(/*@Nullable*/ DownloadState result);
	}

	/**
	 * 异步查找。回调并不保证在主线程中执行。
	 *
	 * @param url 下载链接，用以标志磁盘上一条下载数据库记录(Record)。
	 * @param listener 查找确定之后的回调接口，若为null，则查找后的运行信息将丢失。
	 * @param createIfNotFound 若 url 对应的下载记录在磁盘数据库中不存在，true 则创建一
	 *                        条该 url 对应的下载记录，并回调 listener；false 则直接回调
	 *                        listener，而不创建新记录。
	 */
	public void query(String url, OnQueryResultListener listener, boolean createIfNotFound) {
		// The field is read into a local once, so the check and the send use the same handler.
		Handler eventHandler = this.eventHandler;
		if (!mStarted || eventHandler == null) {
			return;
		}
		Message message = eventHandler.obtainMessage(
				MSG_QUERY_IF_CREATE, createIfNotFound?TRUE:FALSE, 0, listener);
		Bundle bundle = new Bundle();
		bundle.putString("source", url);
		message.setData(bundle);
		message.sendToTarget();
	}

	public void update(DownloadState state, boolean overSynSafe) {
		Handler eventHandler = this.eventHandler;
		if (!mStarted || eventHandler == null) {
			return;
		}
		eventHandler
				.obtainMessage(MSG_UPDATE_IF_CREATE, overSynSafe ? TRUE : FALSE, 0, state)
				.sendToTarget();
	}
	
	/** 删除所有下载记录。 */
	public void delAll() {
		Handler eventHandler = this.eventHandler;
		if (!mStarted || eventHandler == null) {
			return;
		}
		eventHandler
				.obtainMessage(MSG_REMOVE_ALL, null)
				.sendToTarget();
	}

	/** 删除 state 对应的下载记录。 */
	public void delete(DownloadState state) {
		Handler eventHandler = this.eventHandler;
		if (!mStarted || eventHandler == null) {
			return;
		}
		eventHandler
				.obtainMessage(MSG_REMOVE_FROM, state)
				.sendToTarget();
	}

	/**
	 * Runs on the worker thread. Each branch also locks DownloadService.class, so database work is
	 * serialized across every instance in the process, not only within this queue. Unknown codes
	 * are still reported as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_TEST:{
				synchronized((DownloadService.class)){
					Utils.logI("MSG_TEST","MSG_TEST");

					DownloadState downloadState=dao.query("test");
					if(downloadState==null){
						dao.insert(new DownloadState("test",12,12,11));
					}else {
						Utils.logI("MSG_TEST","url="+downloadState.getUrl()+";state="+downloadState.getState());
					}

				}
				return true;
			}
			case MSG_QUERY_IF_CREATE: {
				synchronized ((DownloadService.class)) {
					queryOn(
							msg.getData().getString("source"),//url
							(OnQueryResultListener) msg.obj,//listener
							msg.arg1
					);
				}
				return true;
			}
			case MSG_UPDATE_IF_CREATE: {
				synchronized ((DownloadService.class)) {
					updateOn((DownloadState) msg.obj, msg.arg1);//state, overSynSafe
				}
				return true;
			}
			case MSG_REMOVE_ALL: {
				synchronized ((DownloadService.class)) {
					deleteAll();
				}
				return true;
			}

			case MSG_REMOVE_FROM: {
				synchronized ((DownloadService.class)) {
					deleteOn((DownloadState) msg.obj);
				}
				return true;
			}
		}//end switch
		return true;
	}//end public boolean handleMessage(Message msg)

	/** 处理对 url 对应的下载记录的查询请求 */
	private void queryOn(String url, OnQueryResultListener listener, int createIfNotFound) {
		Utils.logI("queryOn","queryOn start hash="+Thread.currentThread().hashCode());
        // Every row is loaded here only so it can be logged before the single lookup below.
        ArrayList<DownloadState> datas= dao.queryAll();

        for(int i=0;i<datas.size();i++){
            Log.w("DownLoadService","!!!downloadState: "+datas.get(i).toString());
        }

		DownloadState result = dao.query(url);
		if(result!=null) {
			Log.w("DownLoadService", "!!!DownLoadService::result: "+result.toString());
		}
		// A missing record is inserted as DOWNLOADING with size and progress both -1. The listener
		// receives that same object marked PAUSED.
		if ((result == null) && (createIfNotFound == TRUE)) {
			result = new DownloadState(url);
			// Creates a new record; the returned result is then marked PAUSED.
			result.setState(DownloadState.DOWNLOADING);
			Log.w("DownloadService","!!!dao.insert: "+result.toString());
			dao.insert(result);
			result.setState(DownloadState.PAUSED);
		}
        //若开启了测试模式：每次加载同一链接总是从头开始
        if(result!=null && Utils.IS_TMP_FILE){
            // The stored row is reset to -1/-1 by update(), which writes only if a row exists. The
            // caller again gets a PAUSED state.
            result=new DownloadState(url);
            result.setState(DownloadState.DOWNLOADING);
            dao.update(result);
            result.setState(DownloadState.PAUSED);
        }

		if (listener != null) {
			// The callback runs and notify() is sent while the listener's monitor is held. A
			// thread waiting on the same object resumes only after onQueryResult() returns. result
			// is null when the record is absent and creation was not requested.
			synchronized(listener) {//Synchoronize Point
				listener.onQueryResult(result);
				listener.notify();
			}
		}
		Utils.logI("queryOn","queryOn end hash="+Thread.currentThread().hashCode());
	}//end private void queryOn(String url, OnQueryResultListener, int createIfNotFound)

	/** 处理对 url 对应的下载数据的更新请求。 */
	private void updateOn(DownloadState state, int overSynSafe) {
		// A state marked DELETED is logged and never written, so it cannot overwrite a row.
		if (state.getState() == DownloadState.DELETED) {
			Log.e(getClass().getSimpleName(), "updateOn\t current state=DELETED");
		} else {
			dao.update(state);
		}
	}

	/** 处理对 url 对应的关联的下载记录的删除请求。 */
	private void deleteOn(DownloadState state) {
		Log.w("DownloadService","!!!dao.delete: "+state.toString());
		dao.delete(state.getUrl());
	}

	/** 处理删除所有下载记录的请求。 */
	private void deleteAll() {
		Log.w("DownloadService","!!!dao.deleteAll--------------");
		dao.delAll();
	}


	private HandlerThread /*@Nullable*/ loopThread;
	private Handler /*@Nullable*/ eventHandler;

	private boolean mStarted;

	/**
	 * Message codes. handleMessage() relies only on their being distinct.
	 */
	private static final int MSG_QUERY_IF_CREATE = 0x11;
	private static final int MSG_UPDATE_IF_CREATE = 0x12;
	private static final int MSG_REMOVE_FROM = 0x20;
	private static final int MSG_REMOVE_ALL = 0x30;
	private static final int MSG_TEST = 0x99;

	/**
	 * Booleans are carried in Message.arg1 using these values.
	 */
	private static final int TRUE = 1;
	private static final int FALSE = 0;

    private DownInfoDao dao;
}
