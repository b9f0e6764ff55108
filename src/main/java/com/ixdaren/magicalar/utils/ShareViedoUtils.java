/*
 * Two helpers for a recorded video file. shareVideo lists the installed activities that accept a
 * video send, keeps those whose package name contains one of a fixed set of social app
 * identifiers, and offers them in a chooser as explicit send intents carrying the file as a file
 * URI. saveLocalVoide copies a video into DCIM/Camera on external storage under a seconds-based
 * name, asks the media scanner to index it and then reports the new file through
 * saveVoidInterface.
 */
package com.ixdaren.magicalar.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixdaren.magicalar.unity.utils.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareViedoUtils {

    private static final String TAG = "ShareViedoUtils";

    public static void shareVideo(Activity activity, File file) {
        // Goes through SQlog, so it prints only when logging is switched on, unlike the
        // unconditional Log.e in the loop.
        SQlog.w(TAG, "!!!shareVideo::file: " + file.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "这是分享的标题");
        intent.putExtra(Intent.EXTRA_TEXT, "这是分享的内容");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        List<Intent> targetIntents = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;

            // Substring matching, so every package whose name contains one of these fragments
            // qualifies, and each matching activity of such a package gets its own entry.
            if (packageName.contains("twitter")
                    || packageName.contains("facebook")
                    || packageName.contains("mobileqq")//qq
                    || packageName.contains("tencent.mm")//微信

                    || packageName.contains("tencent.pb")//TIM
                    || packageName.contains("sina.weibo")) {
                Intent target = new Intent();

                Log.e("TAGTAGTAG", "!!!!!:" + packageName + "-------" + info.activityInfo.name);

                // An explicit component makes each chooser entry open exactly this activity rather
                // than resolving the send again.
                target.setComponent(new ComponentName(packageName, info.activityInfo.name));
                target.setAction(Intent.ACTION_SEND);
                target.setType("video/*");
                target.putExtra(Intent.EXTRA_SUBJECT, "这是分享的标题");
                target.putExtra(Intent.EXTRA_TEXT, "这是分享的内容");
                target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                // Weibo activities not labelled "微博" go to the front, so one of them becomes the
                // chooser's base intent below; the one labelled "微博" is appended at the end.
                if (packageName.contains("sina.weibo")) {
                    if (!"微博".equals(info.loadLabel(pm).toString())) {
                        targetIntents.add(0, new LabeledIntent(target, packageName, info.loadLabel(pm), info.icon));
                    } else {
                        targetIntents.add(new LabeledIntent(target, packageName, info.loadLabel(pm), info.icon));
                    }

                } else {
                    targetIntents.add(new LabeledIntent(target, packageName, info.loadLabel(pm), info.icon));
                }

            }
        }

        if (targetIntents.size() > 0) {
            // The first target becomes the chooser's base and is removed so it is not listed
            // twice; the rest are added as initial intents. Example: three matches give one base
            // plus two extra entries.
            Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "请选择您要分享的方式");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new LabeledIntent[targetIntents.size()]));
            activity.startActivity(chooserIntent);
        } else {
            Toast.makeText(activity, "没有可用的分享应用，请安装相关APP", Toast.LENGTH_LONG).show();
        }
    }

    public static void saveLocalVoide(String path, Context context, saveVoidInterface voidInterface) {
        // Seconds since the epoch (e.g. 1234567 ms becomes 1234), used both in the file name and
        // in the callback; two saves in the same second target the same name and the second
        // overwrites the first.
        long currTimeSe = Calendar.getInstance().getTimeInMillis() / 1000;

        String fName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/ArVideo_" + currTimeSe + ".mp4";

        File targeFile = new File(fName);

        // The folder must exist before the output stream is opened, or FileOutputStream fails with
        // FileNotFoundException.
        FileUtility.createDirectory(new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera").getPath());

        InputStream fis = null;
        FileOutputStream fos = null;
        try {


            fis = new FileInputStream(path);

            byte[] buffer = new byte[1024];

            fos = new FileOutputStream(targeFile);

            int r = 0;
            // Only the r bytes actually read are written, so a final partial buffer is copied
            // without padding.
            while ((r = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, r);
            }

            fis.close();

            fos.flush();

            fos.close();

        } catch (FileNotFoundException e) {
            Log.e("TAGTAGTAGTAG", "!!!!FileNotFoundException:" + e.getMessage());
            e.printStackTrace();
            return;
        } catch (IOException e) {
            Log.e("TAGTAGTAGTAG", "!!!!IOException:" + e.getMessage());
            e.printStackTrace();
            return;
        } catch (Exception e) {
            Log.e("TAGTAGTAGTAG", "!!!!Exception:" + e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            FileUtility.close(fis);
            FileUtility.close(fos);
        }

        // Reached only when the copy succeeded: a failed copy is logged and returns above, with
        // no scan and no callback.
        Uri uri = Uri.fromFile(targeFile);
        // Lets media apps find the new file through the media store.
        context.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        // The saved time string is the same seconds value embedded in the file name.
        voidInterface.success(targeFile, "" + currTimeSe);

    }

    public interface saveVoidInterface {
        void success(File targeFile, String saveTiem);
    }
}
