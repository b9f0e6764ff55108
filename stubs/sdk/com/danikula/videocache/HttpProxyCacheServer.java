/*
 * Replacement for danikula's AndroidVideoCache HttpProxyCacheServer (not served by the Maven
 * registry). getProxyUrl hands back a file URI of the cached copy once the URL is fully cached in
 * the cache folder; before that it hands back the URL itself and downloads it into the folder in
 * the background (once per file), so it plays from the cache from the next time on. The folder is
 * kept under maxCacheSize by deleting the least recently used files.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<>();

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
        this.fileNameGenerator = builder.fileNameGenerator;
        cacheRoot.mkdirs();
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String name = fileNameGenerator.generate(url);
        if (name == null || name.isEmpty()) {
            return url;
        }
        File file = new File(cacheRoot, name);
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        startCaching(url, file);
        return url;
    }

    public void shutdown() {
        downloader.shutdownNow();
    }

    private void startCaching(final String url, final File file) {
        synchronized (pending) {
            if (downloader.isShutdown() || !pending.add(file.getName())) {
                return;
            }
        }
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".download");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setInstanceFollowRedirects(true);
                    if (conn.getResponseCode() / 100 == 2) {
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buf = new byte[64 * 1024];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        }
                        if (part.renameTo(file)) {
                            trim();
                        }
                    }
                    conn.disconnect();
                } catch (Exception ignored) {
                    // not cached this time; the next request tries again
                } finally {
                    part.delete();
                    synchronized (pending) {
                        pending.remove(file.getName());
                    }
                }
            }
        });
    }

    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length - 1 && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
            fileNameGenerator = new FileNameGenerator() {
                @Override
                public String generate(String url) {
                    // Names files by the hex of String.hashCode, where the library's default names
                    // them by an MD5 of the URL; two URLs with the same hashCode share one cache
                    // file here.
                    return Integer.toHexString(url.hashCode());
                }
            };
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
