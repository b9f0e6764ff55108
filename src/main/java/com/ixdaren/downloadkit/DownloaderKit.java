/*
 * Entry point of the download library that wires pools, executors and a listener into an Engine.
 * The constructor starts a DownloadService at once, while the setters only store values. init
 * fills every still-null pool or executor with a default and then builds the Engine. download,
 * restart, pause and cancle call init when no engine exists yet, so a setter takes effect only if
 * it is called before the first of these calls or before an explicit init. destroy shuts down the
 * service and only those executors that init created itself.
 */
package com.ixdaren.downloadkit;

import android.content.Context;
import android.net.Uri;

import com.ixdaren.downloadkit.data.Pair;
import com.ixdaren.downloadkit.data.pool.DefaultDataSourcePool;
import com.ixdaren.downloadkit.data.states.DownloadService;
import com.ixdaren.downloadkit.engine.Engine;
import com.ixdaren.downloadkit.source.pool.DefaultSourceInputPool;
import com.ixdaren.downloadkit.source.pool.DefaultSourceOutputPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载器实现类
 */
public class DownloaderKit {

    private DownloadService downloadService;

    private Engine downloadEngine;

    /**
     * Captured by the Engine in init; setting it later changes this field but not the engine
     * already built.
     */
    private OnRequestListener onRequestListener;

    private DataSourcePool dataSourcePool;

    private SourceOutputPool sourceOutputPool;

    private SourceInputPool sourceInputPool;

    private ExecutorService sourceService;

    private ExecutorService monitorService;

    /**
     * These flags are set only when init created the executor, so destroy shuts down its own
     * executors and leaves ones supplied through the setters running.
     */
    private boolean ownsSourceService;

    private boolean ownsMonitorService;

    /**
     * The service is started here rather than in init, so it is running from construction even if
     * no download is ever requested.
     */
    public DownloaderKit(Context context) {
        DownloadService downloadService = new DownloadService(context);
        downloadService.startup();
        this.downloadService = downloadService;
    }

    /**
     * 设置下载监听器
     *
     * @param onRequestListener 监听器
     */
    public void setOnRequestListener(OnRequestListener onRequestListener) {
        this.onRequestListener = onRequestListener;
    }

    /**
     * 设置数据源池
     *
     * @param dataSourcePool 数据源池
     */
    public void setDataSourcePool(DataSourcePool dataSourcePool) {
        this.dataSourcePool = dataSourcePool;
    }

    /**
     * 设置输出源池
     *
     * @param sourceOutputPool 输出源池
     */
    public void setSourceOutputPool(SourceOutputPool sourceOutputPool) {
        this.sourceOutputPool = sourceOutputPool;
    }

    /**
     * 设置输入源池
     *
     * @param sourceInputPool 输入源池
     */
    public void setSourceInputPool(SourceInputPool sourceInputPool) {
        this.sourceInputPool = sourceInputPool;
    }

    public void setSourceService(ExecutorService sourceService) {
        this.sourceService = sourceService;
    }

    public void setMonitorService(ExecutorService monitorService) {
        this.monitorService = monitorService;
    }

    /**
     * The data source pool is resolved first because the default input pool is built on top of it.
     */
    public void init() {
        if (dataSourcePool == null) {
            dataSourcePool = new DefaultDataSourcePool();
        }

        if (sourceInputPool == null) {
            sourceInputPool = new DefaultSourceInputPool(dataSourcePool);
        }

        if (sourceOutputPool == null) {
            sourceOutputPool = new DefaultSourceOutputPool();
        }

        if (sourceService == null) {
            // A default executor is single-threaded, so tasks submitted to it run one at a time in
            // submission order.
            sourceService = Executors.newSingleThreadExecutor();
            ownsSourceService = true;
        }

        if (monitorService == null) {
            monitorService = Executors.newSingleThreadExecutor();
            ownsMonitorService = true;
        }

        downloadEngine = new Engine(
                sourceOutputPool,
                sourceInputPool,
                monitorService,
                sourceService,
                downloadService, onRequestListener);
    }

    public String download(String url, String path) {
        return download(url, path, null);
    }

    public String download(String url, String path, OnRequestListener listener) {
        if (downloadEngine == null) {
            init();
        }
        return downloadEngine.download(new Pair(Uri.parse(url), path), listener);
    }

    public void restart(String url, String path) {
        // The id is derived from the same Uri and path pair with Utils.produceDownloadId, so the
        // same url and path give the same id.
        String downloadId = Utils.produceDownloadId(new Pair(Uri.parse(url), path));
        if (downloadEngine == null) {
            init();
        }
        downloadEngine.restart(downloadId);
    }


    public void pause(String downloadId) {
        if (downloadEngine == null) {
            init();
        }
        // The flag false distinguishes a pause from the cancel that cancle performs with true.
        downloadEngine.pause(downloadId, false);
    }


    public void cancle(String downloadId) {
        if (downloadEngine == null) {
            init();
        }
        downloadEngine.pause(downloadId, true);
    }

    public void destroy() {
        if (downloadService != null) {
            downloadService.shutdown();
        }
        // ExecutorService.shutdown refuses new tasks but lets already submitted tasks finish.
        if (ownsSourceService && sourceService != null) {
            sourceService.shutdown();
        }
        if (ownsMonitorService && monitorService != null) {
            monitorService.shutdown();
        }
    }

}
