/*
 * Bound Android service whose AIDL binder lets clients register NotifyCallBack listeners, start
 * model downloads and request download state. downLoadModelTask parses the JSON request into an
 * SpDownModel and hands it to the EducationPresenter created in onCreate. broadcastDownLoadInfo
 * queues a task on a single-thread executor, and that task calls notifyMainUiThread on every
 * registered listener. onDestroy kills the listener list and shuts down the executor, after which
 * broadcasts are dropped.
 */
package com.ixdaren.magicalar.retrofitUtils.downmodel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.ixdaren.magicalar.IMyAidlInterface;
import com.ixdaren.magicalar.NotifyCallBack;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQlog;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketService extends Service implements Serializable {
	ExecutorService singleThreadExecutor;
	private Message msg;
	public static final int PORT = 1709;
	private boolean mIsServiceDestroyed = false;
	private static final String TAG = "SocketService";
	private EducationPresenter educationPresenter;
	/**
	 * RemoteCallbackList holds listeners from other processes and drops a listener when its
	 * process dies.
	 */
	private RemoteCallbackList<NotifyCallBack> mCallBacks = new RemoteCallbackList<>();
	private IMyAidlInterface.Stub mBinder = new IMyAidlInterface.Stub() {
		Gson gson = new Gson();

		@Override
		public void registerCallBack(NotifyCallBack callback) throws RemoteException {
			SQlog.w(TAG,"!!!registerCallBack-------------------------------");
			mCallBacks.register(callback);
		}

		@Override
		public void unregisterCallBack(NotifyCallBack callback) throws RemoteException {
			SQlog.w(TAG,"!!!unregisterCallBack-------------------------------");
			mCallBacks.unregister(callback);
		}

		@Override
		public void downLoadModelTask(final String msg) throws RemoteException {
			SQlog.w(TAG,"!!!downLoadModelTask::msg:"+msg);
			// Gson throws JsonSyntaxException if msg is not valid JSON for SpDownModel. The
			// presenter call then runs on the binder thread that made this call.
			final SpDownModel spDownModel = gson.fromJson(msg, SpDownModel.class);
			educationPresenter.downModel(spDownModel, SocketService.this,null);
		}

		@Override
		public void broadcastDownLoadInfo(final int type, final String modelId) throws RemoteException {
			Log.w("sendDownModelInfo","broadcastDownLoadInfo:"+type+"||"+modelId);
			// Running the broadcast on the single executor keeps broadcasts one at a time, since
			// RemoteCallbackList allows only one beginBroadcast to be open at once.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					notifyCallBack(type, modelId);
				}
			};
			// A client may still hold this binder after onDestroy shut the executor down.
			if (!singleThreadExecutor.isShutdown()) {
				singleThreadExecutor.execute(runnable);
			}
		}

		@Override
		public void getCurrentDownLoadInfo() throws RemoteException {
			DownLoadUtil downLoadUtil = DownLoadUtil.getInstance();
			downLoadUtil.getDownLoadModels();
		}


		@Override
		public void refreshCurrentDownLoadInfo() throws RemoteException {
			DownLoadUtil downLoadUtil = DownLoadUtil.getInstance();
			downLoadUtil.refreshCurrentDownloadInfo();
		}
	};


	/**
	 * Every beginBroadcast must be paired with finishBroadcast. A RemoteException from one
	 * listener is printed, and the loop moves on to the rest.
	 */
	private void notifyCallBack(int type, String modelId) {
		int count = mCallBacks.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				Log.w("sendDownModelInfo","notifyCallBack:"+type+"||"+modelId);
				mCallBacks.getBroadcastItem(i).notifyMainUiThread(type, modelId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mCallBacks.finishBroadcast();
	}


	/**
	 * Android calls onCreate before onBind, so the executor and presenter exist before any client
	 * gets mBinder.
	 */
	@Override
	public void onCreate() {
		SQlog.w(TAG, "!!!onCreate::new TcpServer()-----------------");
		DeviceId.produceIdentify(this);
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		educationPresenter = new EducationPresenter();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// kill unregisters every listener and makes later register calls fail.
		mCallBacks.kill();
		singleThreadExecutor.shutdown();
		super.onDestroy();
	}


	/**
	 * Static helper that ignores a null argument and prints, rather than rethrows, an IOException
	 * from close.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}



	@Override
	public String toString() {
		return "SocketService{" +
				"mIsServiceDestroyed=" + mIsServiceDestroyed +
				'}';
	}
}
