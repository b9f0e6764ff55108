/*
 * Writes downloaded bytes through a buffered stream to the file named by the spec, resuming an
 * interrupted download by appending when the file on disk matches the recorded progress.
 * openOutput must succeed before write and flush do anything; until then write returns -1 and
 * flush does nothing. onRecycled closes and drops the stream so a pooled instance starts clean,
 * and next chains idle instances in the output pool.
 */
package com.ixdaren.downloadkit.source;

import android.util.Log;

import com.ixdaren.downloadkit.SourceOutput;
import com.ixdaren.downloadkit.data.DownloadSpec;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 读写文件
 */
public class DefaultSourceOutput implements SourceOutput {

    private OutputStream outputSink;
    //NOTE:-----实现回收对象的单链表----
    public DefaultSourceOutput next;

    /**
     * 打开输出，用以存储文件：
     * 若文件已存在且长度与spec.overBytes()一致，则以追加方式打开，从已下载的长度继续写入。
     *
     * @param spec 下载项
     * @return 已写入的字节数；如果文件长度与记录不一致，返回-2;如果文件无法打开,返回-3;
     */
    @Override
    public long openOutput(DownloadSpec spec) {
        long overBytes = 0L;//已下载文件中断时的指针。
        File file = new File(spec.output());
        if (file.exists()) {
            Log.w("DefaultSourceOutput","!!!file.getAbsolutePath: "+file.getAbsolutePath()+" ;file.length= "+file.length());
            Log.w("DefaultSourceOutput","!!!spec.overBytes: "+spec.overBytes());

            // Resume only when disk and record agree: a recorded 4096 with a 4096-byte file
            // returns 4096 and appends, while a 5000-byte file returns -2 without opening a
            // stream.
            if (file.length() != spec.overBytes()) {
                Log.e("SourceOutput", "file length not equals,file's:" + file.length() + ";spec's length=" + spec.overBytes());
                return -2;//文件长度发生了变化
            }else {
                overBytes = file.length();
            }
        }
        try {
            // overBytes here is 0 or the file length, never negative, so the stream always opens
            // in append mode; for a missing file that just creates it.
            FileOutputStream fileOutputStream = new FileOutputStream(file, overBytes > -1L);
            this.outputSink = new BufferedOutputStream(fileOutputStream);
            return overBytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reached when the file cannot be opened or created, such as when its parent directory
            // does not exist.
            return -3;
        }
    }

    @Override
    public int write(byte[] buffer, int len) {
        if (outputSink != null) {
            try {
                outputSink.write(buffer, 0, len);
            } catch (IOException e) {
                e.printStackTrace();
                close();
                return -1;
            }
            // Reports the full len, since the buffered stream either takes every byte or throws.
            return len;
        }
        return -1;
    }

    @Override
    public void flush() {
        if (outputSink != null) {
            try {
                outputSink.flush();
            } catch (IOException e) {
                e.printStackTrace();
                close();
            }
        }
    }


    @Override
    public void close() {
        if (outputSink != null) {
            try {
                outputSink.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当该output对象被回收时，close掉outputSink(流）
     */
    public void onRecycled() {
        try {
            close();
        } finally {
            // Clearing the field makes write return -1 and flush do nothing until openOutput runs
            // again on the reused instance.
            outputSink = null;
        }
    }

}
