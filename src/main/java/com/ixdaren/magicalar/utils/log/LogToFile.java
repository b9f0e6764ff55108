package com.ixdaren.magicalar.utils.log;

import com.ixdaren.magicalar.MagiApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps errors that did not crash the app (failed downloads and unzips) in a log file,
 * CrashLog/crash_once_error.log in the app's external files, one line each.
 */
public class LogToFile {

    private static final String DIR = "CrashLog";
    private static final String FILE = "crash_once_error.log";

    public static synchronized void saveToCrashOnceError(String where, String message) {
        File dir = MagiApplication.getInstance().getExternalFilesDir(DIR);
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, FILE), true);
            writer.write(time + " " + where + ": " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
