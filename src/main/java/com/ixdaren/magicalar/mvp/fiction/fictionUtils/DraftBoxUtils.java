/*
 * Manages a draft box of up to three numbered folders, draftBox0 to draftBox2, under a given
 * directory, and new drafts always go to draftBox0. createDraft shifts existing folders up one
 * index and drops draftBox2 when the directory is full, while deleteDraft removes one folder and
 * shifts the later ones down. Other helpers pair recorded mp4 files with aac files whose paths
 * come from the video path by string replacement.
 */
package com.ixdaren.magicalar.mvp.fiction.fictionUtils;

import android.content.Context;
import android.support.v4.util.Pair;

import com.ixdaren.magicalar.activity.ArMainActivity;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 *
 * 草稿箱管理的工具类
 */

public class DraftBoxUtils {

    public final static String BOX_NAME = "draftBox";
    /**
     * Highest folder suffix; together with MAX_DRAFT of 3 this gives draftBox0, draftBox1 and
     * draftBox2.
     */
    private final static int MAX_INDEX = 2;
    public final static int MAX_DRAFT = 3;


    /**
     * Every input, including values outside 0 to 4, returns ArMainActivity.class.
     */
    public static Class chooseClassType(int assetSelected) {
        switch (assetSelected) {
            case 0:
            case 1:
            case 2:
            case 3:
               return ArMainActivity.class;
            case 4:
              return ArMainActivity.class;
        }

        return ArMainActivity.class;
    }


    /**
     * 用于录制开启之前，<br/>
     * 首先判断草稿箱是否已满<br/>
     * 若是已满，删除最早的草稿 <br/>
     * 创建新的草稿
     */
    public static String createDraft(String draftboxPath) {
        // Counts every entry in the directory, not only draftBox folders, and is false when the
        // directory is missing or cannot be listed.
        boolean full = new File(draftboxPath).list() != null && new File(draftboxPath).list().length >= MAX_DRAFT;
        boolean run = true;
        // Walks from the top index down. With all three folders and full, draftBox2 is deleted and
        // then 1 is renamed to 2 and 0 to 1. With only draftBox0, the missing 2 and 1 set run to
        // false, so 0 is renamed to 1. A failed rename sets run to true, which leaves the lower
        // folders in place. If draftBox2 exists while the directory is not full, nothing moves.
        for (int i = MAX_INDEX; i > -1; i--) {
            File folder = new File(draftboxPath + File.separator + BOX_NAME + i);
            if (folder.exists()) {
                if (i == MAX_INDEX && full) {
                    FileUtil.deleteFile(folder);
                    run = false;
                } else {
                    if (run) {
                        continue;
                    } else {
                        run = !folder.renameTo(new File(draftboxPath + File.separator + BOX_NAME + (i + 1)));
                    }
                }
            } else {
                run = false;
            }
        }
        // mkdirs also creates draftboxPath itself when it is missing.
        new File(draftboxPath + File.separator + BOX_NAME + 0).mkdirs();
        return draftboxPath + File.separator + BOX_NAME + 0;
    }

    /**
     * 删除指定序号的草稿，并将其后的草稿依次前移
     */
    public static boolean deleteDraft(String draftboxPath, int deleteIndex) {

        // An index outside 0 to 2 returns false without touching disk; an index in range returns
        // true even if a delete or rename fails.
        if (deleteIndex <= MAX_INDEX && deleteIndex >= 0) {
            FileUtil.deleteFile(new File(draftboxPath + File.separator + BOX_NAME + deleteIndex));
            // last index, nothing to shift
            if (deleteIndex == MAX_INDEX) {
                return true;
            }
            // Example: deleting index 0 with three drafts renames draftBox1 to draftBox0 and
            // draftBox2 to draftBox1; the loop stops at the first missing folder.
            for (int i = deleteIndex + 1; i < MAX_DRAFT; i++) {
                File folder = new File(draftboxPath + File.separator + BOX_NAME + i);
                if (!folder.exists()) {
                    return true;
                }
                folder.renameTo(new File(draftboxPath + File.separator + BOX_NAME + (i - 1)));
            }
            return true;
        } else {
            return false;
        }
    }



    public interface ARSceneListener {


        /**
         * jump to AR scene activity
         */
        void toARScene();

    }


    /**
     * 添加音频文件到草稿箱
     * @param videoName 视频路径
     * @param audioName 音频文件路径
     */
    public static void removeAudio2Draft(String videoName,String audioName){
        //增加了用户录音
        String tempAudioRecordPath = videoName.replaceAll("recording_20", "ur_20");
        //没有用户ur音频
        if (!new File(tempAudioRecordPath).exists()) {
            //用ar音频
            String targetAudioPath = videoName.replaceAll("mp4", "aac");
            // replaceAll changes every match in the whole path, directory names included. When no
            // ur_20 file exists, the given audio file is moved to the video path with mp4 turned
            // to aac, and a missing audio file changes nothing.
            File tempAudioRecord = new File(audioName);
            if (tempAudioRecord.exists()) {
                tempAudioRecord.renameTo(new File(targetAudioPath));
            }
        }
    }

    /**
     *  获取当前草稿箱中所有可用的视频列表
     * @param draftPath 当前草稿箱
     * @return pair.first : 视频路径 ; pair.second : 视频对应的音频路径，若没有这个音频则这个地方为空字符串
     */
    public static LinkedList<Pair<String, String>> getPreviousVideoList(String draftPath) {
        // Keeps only names that start with recording_20 and end in mp4, in the order
        // getRecordVideos returns them.
        ArrayList<File> recordVideos = FileUtility.getRecordVideos(draftPath);
        LinkedList<Pair<String, String>> tempVideoList = new LinkedList<>();
        for (int i = 0; i < recordVideos.size(); i++) {
            String name = recordVideos.get(i).getName();
            if (name.startsWith("recording_20") && name.endsWith("mp4")) {
                String videoPath = recordVideos.get(i).getAbsolutePath();
                String audioPath = videoPath.replaceAll("mp4", "aac");
                if (!new File(audioPath).exists()) {
                    audioPath = "";
                }
                tempVideoList.add(new Pair<>(videoPath, audioPath));
            }
        }
        return tempVideoList;
    }

    /**
     * 直接进入AR场景
     */
    public static void isRecordNewIfDraftFull(Context context,ARSceneListener listener) {
        // Calls toARScene at once, with no look at the draft box.
        listener.toARScene();
    }


}
