/*
 * Replacement for the FFmpeg runner of com.tangyx.video.ffmpeg (a bundled native ffmpeg in the
 * original app): runs the ffmpeg command line with the machine's ffmpeg program (Debian's
 * ffmpeg package), one command at a time, and reports start, progress (percent of the input's
 * duration) and the exit code to the listener on the main thread.
 */
package com.tangyx.video.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegRun {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void execute(String cmd, FFmpegRunListener listener) {
        execute(cmd.trim().split("\\s+"), listener);
    }

    public static void execute(final String[] cmd, final FFmpegRunListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int result = runProcess(cmd, listener, main);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onEnd(result);
                        }
                    }
                });
            }
        });
    }

    private static int runProcess(String[] cmd, final FFmpegRunListener listener, Handler main) {
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        if (args.isEmpty()) {
            return 1;
        }
        // the commands name the program "ffmpeg"; never read answers from stdin
        args.add(1, "-nostdin");
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            double duration = 0;
            // an output cut to "-t seconds" ends there
            double limit = 0;
            int t = args.indexOf("-t");
            if (t >= 0 && t + 1 < args.size() && args.get(t + 1).matches("\\d+(\\.\\d+)?")) {
                limit = Double.parseDouble(args.get(t + 1));
            }
            int lastPercent = -1;
            String line;
            // ffmpeg ends its progress lines with '\r', so read character runs up to either break
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    sb.append((char) c);
                    continue;
                }
                line = sb.toString();
                sb.setLength(0);
                Matcher m = DURATION.matcher(line);
                if (duration <= 0 && m.find()) {
                    duration = limit > 0 ? Math.min(limit, seconds(m)) : seconds(m);
                }
                m = TIME.matcher(line);
                if (duration > 0 && m.find()) {
                    final int percent = (int) Math.min(100, seconds(m) * 100 / duration);
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdate(percent);
                            }
                        });
                    }
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
    }

    public interface FFmpegRunListener {
        void onStart();

        void onProgressUpdate(Integer... values);

        void onEnd(int result);
    }
}
