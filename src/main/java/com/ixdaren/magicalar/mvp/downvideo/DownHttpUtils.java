/*
 * Downloads a URL into a local file with OkHttp's asynchronous call, and it can also rename files
 * on disk. Callers take the shared object from getInstance and call setDown with a target file and
 * a DownVideoListener. setDown returns at once. All listener callbacks then run on OkHttp's worker
 * thread, not the caller's thread. progress reports a 0–100 percentage while bytes arrive, and the
 * download ends with either failed or success.
 */
package com.ixdaren.magicalar.mvp.downvideo;

import android.util.Log;

import com.ixdaren.magicalar.unity.utils.FileUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *  下载视频工具
 */
public class DownHttpUtils {

    /**
     * One client with default settings, reused for every download started through this object.
     */
    private final OkHttpClient client;
    /**
     * Holds the most recently started call; each setDown overwrites it.
     */
    private Call call;
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile DownHttpUtils instance;

    public DownHttpUtils() {
        client = new OkHttpClient.Builder().build();
    }

    public static DownHttpUtils  getInstance(){

        // The outer check skips locking once the object exists; the inner check stops two threads
        // that both saw null from creating two objects.
        if(instance ==null){
            synchronized (DownHttpUtils.class){
                if(instance== null){
                    instance = new DownHttpUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Precondition: file must have a parent, since getParentFile() is dereferenced directly.
     */
    public void setDown(String url, final File file, final DownVideoListener loadListener ){
        File dir = file.getParentFile();
        // Only the last directory level is created (mkdir, not mkdirs); if it is still missing,
        // opening the output stream below throws and the listener's failed is called.
        if(!dir.exists()){
            dir.mkdir();
        }
        Request request = new Request.Builder().url(url).build();
        call =  client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadListener.failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A non-2xx status closes the response and reports the status code without writing
                // a file; for example, a 404 yields "HTTP 404".
                if (!response.isSuccessful()) {
                    response.close();
                    loadListener.failed(new IOException("HTTP " + response.code()));
                    return;
                }
                Log.e("TAG", "文件长度:"+body.contentLength());
                InputStream inputStream = body.byteStream();
                // 1 KB buffer; a read may return fewer bytes, so only len bytes are written each
                // time.
                byte[] bytes = new byte[1024];
                FileOutputStream fileOutputStream = null;
                String parentPath;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    int len = 0;
                    int downloaded = 0;
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported, but the file is still written completely.
                    long total = body.contentLength();
                    while (-1 != (len = inputStream.read(bytes))) {
                        downloaded+= len;
                        if (total > 0) {
                            // Multiplied as a long so downloaded * 100 cannot overflow int. For
                            // example, 512 of 2048 bytes gives 51200 / 2048 = 25. Progress is
                            // reported before the chunk is written.
                            long progres =(downloaded * 100L) / total;
                            loadListener.progress(progres);
                        }
                        fileOutputStream.write(bytes,0,len);
                    }

                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    // Parent of the canonical path, with symbolic links and ".." resolved; it is
                    // passed to success as the second argument.
                    parentPath = new File(file.getCanonicalPath()).getParentFile().getPath();
                } catch (IOException e) {
                    file.delete();
                    loadListener.failed(e);
                    return;
                } finally {
                    // Runs on both the success and the error path, so the response body is
                    // released either way.
                    FileUtility.close(fileOutputStream);
                    body.close();
                }
                // Reached only when the try block completed; it passes the file's absolute path
                // and its directory to the listener.
                loadListener.success(file.getAbsolutePath(), parentPath) ;
            }
        });
    }

    /**
     * Reports the outcome only on standard output, never to the caller. A missing path or a
     * directory is skipped without attempting the rename.
     */
    public void renameFile(String oldPath , String newPath)
    {
        File fileToBeRenamed = new File(oldPath);
        if(!fileToBeRenamed.exists() || fileToBeRenamed.isDirectory())
        {
            System.out.println("File does not exist: "+fileToBeRenamed);
            return;
        }

        boolean success = fileToBeRenamed.renameTo(new File(newPath));
        if (!success)
        {
            System.out.println("Error renmaing file");
        }
        else
        {
            System.out.println("File has been renamed.");
        }
    }

}
