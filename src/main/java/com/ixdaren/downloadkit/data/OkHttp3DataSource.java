/*
 * Fetches a download over HTTP with OkHttp and exposes the response body as a byte stream. open()
 * sends the request built from a DownloadSpec, with a Range header when a start offset is set, and
 * keeps the body's source; read() pulls chunks from that source; close() releases it. The
 * dataSource field is the state these calls share, so read() returns data only after a successful
 * open(). Instances link through next into a reuse list, and onRecycled() clears them before they
 * go back on it.
 */
package com.ixdaren.downloadkit.data;

import android.util.Log;

import com.ixdaren.downloadkit.DataSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

/**
 * 包装okhttp3的连接管理服务。
 */
public class OkHttp3DataSource implements DataSource {

    /**
     * Set only by a successful open(); read() and close() do nothing with it while it is null.
     */
    private BufferedSource dataSource;
    /** Next in the data source chain. */
    public OkHttp3DataSource next;

    private OkHttpClient okHttpClient;

    public OkHttp3DataSource(OkHttpClient okHttpClient){
        this.okHttpClient = okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient){
        this.okHttpClient = okHttpClient;
    }

    @Override
    public long open(DownloadSpec spec) {
        try {
            Log.w("OkHttp3DataSource", "!!!open------------");
            Call call = okHttpClient.newCall(createRequest(spec));
            final Response response = call.execute();
            if(response.isSuccessful()){
                ResponseBody responseBody = response.body();
                long contentLength=responseBody.contentLength();
                dataSource = responseBody.source();
                Log.w("OkHttp3DataSource", "!!!contentLength= "+contentLength);
                return contentLength;
            }
            Util.closeQuietly(response.body());
        } catch (IOException e) {
            Log.w("OkHttp3DataSource","!!!IOException: "+e.getMessage());
            Log.w("OkHttp3DataSource", "!!!open,IOException: "+e.getMessage());
            e.printStackTrace();
        }
        Log.w("OkHttp3DataSource", "!!!return Utils.LENGTH_UNSET");
        return -1L;
    }

    @Override
    public int read(byte[] buffer) {
        if(dataSource!=null){
            try {
                int recByte=dataSource.read(buffer);

                return recByte;
            } catch (IOException e) {
                Log.w("OkHttp3DataSource","!!!IOException= "+e.getMessage());
                e.printStackTrace();
                close();
                return -2;
            }
        }
        return -1;
    }

    @Override
    public void close() {
        if(dataSource !=null){
            Util.closeQuietly(dataSource);
        }
    }

    /**
     * With overBytes 1024 this sends "Range: bytes=1024-", asking for byte 1024 through the end;
     * with -1 no header is added and the whole resource is requested.
     */
    private Request createRequest(DownloadSpec spec) {
        Request.Builder reqBuilder = new Request.Builder().url(spec.dataUri().toString());
        if (spec.overBytes() != -1L) {
            reqBuilder.addHeader("Range", "bytes=" + spec.overBytes()+ "-");
        }
        return reqBuilder.build();
    }

    /**
     * The finally block still clears the stream, client and link if close() throws, so a pooled
     * instance holds none of them.
     */
    public void onRecycled() {
        try {
            close();
        } finally {
            dataSource = null;
            okHttpClient = null;
            next = null;
        }
    }
}
