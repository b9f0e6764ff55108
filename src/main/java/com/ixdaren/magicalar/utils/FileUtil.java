/*
 * File helpers for the app's external files area, chiefly its Models folder. getModelPath lists
 * the top-level entries of that folder, skipping .zip and .tmp entries and some category folders;
 * getPic, getFolderSize and getVideo inspect a single folder. The isExist methods and getTmpFile
 * report whether a model's directory, .zip or .tmp file is present. deleteFile, deleteDirWihtFile,
 * clearFile and clearDraftBox remove content, either recursively or selectively. Other methods
 * save bitmaps as JPEG, write and read small text files and read video length; instance methods go
 * through getInstance(), and no method keeps state between calls.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.unity.utils.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtil {

    private final static String TAG = "FileUtil";

    /**
     * 定义该对象实体，静态，这样全局就这同一个实例
     */
    private static volatile FileUtil instance;

    // 构造方法私有
    private FileUtil() {

    }

    /**
     * 获取实例
     */
    public static FileUtil getInstance() {
        // The lock is taken on every call, so only one instance is created.
        synchronized (FileUtil.class) {
            // 判断是是否实例对象是否为空
            if (instance == null) {
                instance = new FileUtil();
            }
        }
        return instance;
    }

    /**
     * 获取文件夹下的图片
     * @param mFiles 文件夹
     * @return
     */
    public List<String> getPic(File mFiles){
        // A missing folder gives an empty list, but an existing path that cannot be listed, such
        // as a plain file, gives null.
        List<String> mListPics=new ArrayList<>();
        if (mFiles.exists()) {
            File[] files = mFiles.listFiles();// 读取
            if (files == null) {// 先判断目录是否为空，否则会报空指针
                return null;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    // The extension is taken from the last dot in the whole path and matched
                    // case-insensitively against .jpg and .png only, so .jpeg is not picked up.
                    // Order follows listFiles, which is unspecified.
                    int mIndex=file.getPath().lastIndexOf(".");
                    if (mIndex>0){
                        String mStr=file.getPath().substring(mIndex);
                        if (mStr.toLowerCase().equals(".jpg")||mStr.toLowerCase().equals(".png")){
                            mListPics.add(file.getPath());
                        }
                    }
                }
            }
        }
        return mListPics;
    }

    /**
     * @Title: getFolderSize
     * @Description 获取目录文件大小
     * @param dir
     * @return
     */
    public static long getFolderSize(File dir){
        // Only files directly inside dir are counted; subfolders are skipped, not descended into.
        // A folder holding files of 2048 and 1024 bytes returns 3072 and logs 3.0kb. A plain file
        // returns its own length, and a missing path returns 0.
        long size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (!file.isDirectory()) {
                        size = size + file.length();
                    }
                }
                System.out.println("文件夹 " + dir.getName() + " Size: " + size / 1024f + "kb");
            } else {
                size = dir.length();
                System.out.println(dir.getName() + " Size: " + size / 1024f + "kb");
            }
        } else {
            System.out.println("此文件不存在");
        }
        return size;
    }

    public List<String> getModelPath(Context context) {
        List<String> mPathArray=new ArrayList<>();
        // This is the same folder that getExternalFilesDir("Models") returns elsewhere in this
        // class. It is created first so that the listing below finds a directory.
        String dir = context.getExternalFilesDir(null).
                getAbsolutePath();
        FileUtility.makeMultiDirs(dir + "/Models");
        getModelName(new File(dir + "/Models"), mPathArray,1);
        return mPathArray;
    }

    /**
     * Despite maxDeep, nothing here recurses: each direct entry of f, file or folder, is added as
     * an absolute path unless it is filtered below.
     */
    private void getModelName(File f, List<String> mPathArray,int maxDeep) {
        String[] mMainDir = f.list();
        if(mMainDir != null) {
            int mCount = mMainDir.length;
            for (int i = 0; i < mCount; i++) {
                File file = new File(f + "/" + mMainDir[i]);
                String mPath = file.getAbsolutePath();

                StringBuffer sb = new StringBuffer(mPath);
                // These substrings are searched for anywhere in the absolute path. Paths
                // containing .zip or .tmp are always left out; with maxDeep 0 or 1, so is any path
                // mentioning FaceModels, EducationModels or MusicModels.
                if (mPath.contains(".zip") || mPath.contains(".tmp")) {
                    continue;
                }
                if (maxDeep == 1 || maxDeep ==0) {
                    if (mPath.contains("FaceModels") || mPath.contains("EducationModels") || mPath.contains("MusicModels")) {
                        continue;
                    }else{
                        mPathArray.add(sb.toString());
                    }
                }else{
                    mPathArray.add(sb.toString());
                }
            }
        }
    }

    /**
     * 删除文件或文件夹
     * @param model
     * @param type
     * @param context
     */
    public static void deleteModel(String model, int type, Context context) {
        // Resolves model under the Models folder and removes it with the recursive deleteFile; a
        // name that does not exist there does nothing.
        String dir = context.getExternalFilesDir(null).getAbsolutePath();
        File file = new File(dir+"/Models", model);
        getInstance().deleteFile(file);
    }

    /**
     * 递归删
     */
    public static void deleteFile(File file) {
        // Each recursion level has its own try, so an exception in one child is printed and the
        // parent still continues with its remaining children.
        try {
            // Depth-first, so children are deleted before their folder, because File.delete
            // refuses a non-empty directory.
            if(!file.exists()) {
                return;
            }
            if (file.isFile()) {
                file.delete();
            }else{
                File[] files = file.listFiles();
                int len = files.length;

                for (int m = 0; m < len; m++) {
                    deleteFile(files[m]);
                }

                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除文件夹下的所有文件，但是不删除文件夹
     * @param file
     */
    public static void clearFile(File file){
        //判断是文件还是文件夹
        if(file.isFile()){
            //删除文件
            file.delete();
        }else if(file.isDirectory()){
            //获取文件夹下所有的文件(包含子目录)
            File[] files = file.listFiles();
            //判空，此处很重要，否则后面会报空指针
            if(files == null || files.length == 0){
                //空目录本身保留
                return;
            }else{
                //遍历，并递归该方法
                for(File f:files){
                    // A child that is an empty folder is deleted; anything else recurses. Files
                    // are therefore deleted, but a non-empty child folder is only emptied and
                    // kept: for root/a/b.txt, b.txt goes and a stays, now empty, until a later
                    // call. A root folder itself is kept.
                    File[] children = f.listFiles();
                    if(f.isDirectory() && (children == null || children.length == 0)){
                        //删除空目录
                        f.delete();
                    }else{
                        clearFile(f);
                    }
                }
            }
        }
    }



    /**
     * 判断Models目录下是否存在该模型目录
     * @param context
     * @param modelName
     * @return
     */
    public static int isExistModelDir(Context context, String modelName)
    {
        // Returns 1 only when Models/modelName is a readable directory, and 0 otherwise.
        File cacheDir = context.getExternalFilesDir("Models");
        File file = new File(cacheDir, modelName);

        if (file != null)
            if(file.exists())
                if(file.isDirectory())
                    if(file.canRead())
                        return 1;

        return 0;
    }

    public static int isHaveModel(File file)
    {
        // Same readable-directory test, applied to a File supplied by the caller.
        if(file.exists())
            if(file.isDirectory())
                if(file.canRead())
                    return 1;

        return 0;
    }

    public static int isExistModelZipFile(Context context, String modelName)
    {
        File cacheDir = context.getExternalFilesDir("Models");
        // Returns 1 only when Models/modelName.zip exists as a readable regular file.
        File file = new File(cacheDir, modelName + ".zip");

        if (file != null)
            if(file.exists())
                if(file.isFile())
                    if(file.canRead())
                        return 1;

        return 0;
    }

    public static boolean isExistModelTmpFile(Context context, String modelName)
    {
        File cacheDir = context.getExternalFilesDir("Models");
        // Only existence is checked here, not the entry's type or readability.
        File file = new File(cacheDir, modelName + ".tmp");

        if(file.exists())
            return true;

        return false;
    }

    public static File getTmpFile(Context context, String modelName)
    {
        File cacheDir = context.getExternalFilesDir("Models");
        File file = new File(cacheDir, modelName + ".tmp");
        // Returns null when Models/modelName.tmp does not exist.
        return (file.exists() ? file : null);

    }


    /**
     * 获取文件夹下的视频
     * @param mFiles 文件夹
     * @return
     */
    public List<String> getVideo(File mFiles){
        // Same rules as getPic but matching only .mp4: an empty list for a missing folder, null
        // for a path that cannot be listed.
        List<String> mListPics=new ArrayList<>();
        if (mFiles.exists()) {
            File[] files = mFiles.listFiles();// 读取
            if (files == null) {// 先判断目录是否为空，否则会报空指针
                return null;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    int mIndex=file.getPath().lastIndexOf(".");
                    if (mIndex>0){
                       if (file.getPath().substring(mIndex).toLowerCase().equals(".mp4")){
                           mListPics.add(file.getPath());
                       }
                    }
                }
            }
        }
        return mListPics;
    }

    public int getVideoSize(File mFile,Context context){
        // MediaPlayer.create returns null when the file cannot be prepared, which gives 0. The
        // duration is in milliseconds and integer division truncates it to whole seconds, so 90500
        // becomes 90. The player is released afterwards to free its resources.
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(mFile));
        if (player == null) {
            return 0;
        }
        int duration = player.getDuration()/1000;
        player.release();
        return duration;
    }

    /**
     * 获取指定路径下的文件名
     * @param path
     * @return
     */
    public List<String> getName(String path){
        List<String> mNames=new ArrayList<>();
        File file = new File(path);
        if (file.exists()){
           // Each entry is returned as path, a slash and the name, in listing order, rather than
           // as a bare name.
           String[] s = file.list();
            for (int i = 0; i < s.length; i++) {
                mNames.add(path+"/"+s[i]);
            }
        }
        return mNames;
    }


    //文件夹修改时间
    public String getLastModified(File mFile) {
        // lastModified is in milliseconds; dividing by 1000 gives seconds, which
        // TimeStampUtils.getTime receives as a decimal string.
        Long time = mFile.lastModified()/1000;
        return TimeStampUtils.getTime(time + "");
    }


    /** Get external files directory for Models*/
    public File getAbsoluteModelPath(Context context)
    {
        return context.getExternalFilesDir("Models");
    }

    /**
     * 重命名
     * @param oldFile
     * @param newFile
     */
    public void renameFile(File oldFile,File newFile){
        File file = oldFile;
        // File (or directory) with new name
        File file2 = newFile;

        // Directories and missing sources are refused. The result of renameTo is only logged, not
        // returned.
        if (!file.exists() || file.isDirectory()) {
            System.out.println("File does not exist: " + file);
            return ;
        }

        // Rename file
        boolean success = file.renameTo(file2);

        if (success) {
            // File was successfully renamed
            System.out.println("File has been renamed.");
        } else {
            System.out.println("Error renmaing file");
        }
    }

    /**
     * 获取系统时间
     * @return
     */
    public static String getFileNameByTime() {
        // kk is the 1-24 hour field, so the hour after midnight is written as 24, not 00. The 14
        // digits have no separators.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddkkmmss");
        return dateFormat.format(new Date());
    }

    public static String saveImage(Bitmap bmp, String appDir, String fileName) {
        if (bmp==null){
            return null;
        }
        // appDir is relative to the external storage root, not the app's own files area, and it is
        // created with any missing parents.
        File appDirs = new File(Environment.getExternalStorageDirectory(), appDir);
        if (!appDirs.exists()) {
            appDirs.mkdirs();
        }
        File file = new File(appDirs, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Encodes as JPEG at quality 100, the top of the 0-100 range.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The path is returned only when the write succeeded.
        return file.getAbsolutePath();
    }

    /**
     *
     * @param bitmap
     * @return
     */
    public static String saveImage(Bitmap bitmap) {
        // The file name is the current time in milliseconds plus .jpg, in the demoapp folder.
        return saveImage(bitmap, "demoapp", System.currentTimeMillis()+".jpg");
    }

    public static String saveImage(Bitmap bitmap,String appDir) {
        return saveImage(bitmap, appDir, System.currentTimeMillis() +".jpg");
    }


    public static void clearDraftBox(String draftBox) {
        File[] seleFile;
        SQlog.w(TAG, "!!!clearDraftBox::draftBox: " + draftBox);
        File f = new File(draftBox);
        seleFile =  f.listFiles();
        if(seleFile == null) {
            return;
        }
        for (int i = 0; i<seleFile.length; i++) {
            // Only regular files directly inside draftBox are deleted, except DraftBoxInfo.db;
            // subfolders are left untouched.
            if(seleFile[i].isFile()
                    & !seleFile[i].getName().equals("DraftBoxInfo.db"))
                FileUtility.deleteFile(seleFile[i].getAbsolutePath());
        }
    }

    public static void deleteDir(String dir) {
        File f = new File(dir);
        deleteDirWihtFile(f);
    }

    /**
     * 递归删除文件夹
     * @param dir 将要删除的文件目录
     */
    public static void deleteDirWihtFile(File dir) {
        // Null, missing or non-directory arguments are ignored, so passing a plain file deletes
        // nothing.
        if (dir == null)
            return;

        if (!dir.exists())
            return;

        if(!dir.isDirectory())
            return;

        // Files are deleted and subfolders are recursed into before the folder itself is deleted,
        // since a non-empty folder cannot be deleted.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
        return ;
    }



    /**
     * 判断ScanDataSet目录下是否存在该目录
     * @param context
     * @param modelName
     * @return
     */
    public static int isExistScanDir(Context context, String modelName) {
        // ScanDataSet counterpart of isExistModelDir: returns 1 for a readable directory and 0
        // otherwise.
        File cacheDir = context.getExternalFilesDir("ScanDataSet");
        File file = new File(cacheDir, modelName);

        if (file != null)
            if(file.exists())
                if(file.isDirectory())
                    if(file.canRead())
                        return 1;

        return 0;
    }

    /** Get external files directory for ScanDataSet*/
    public  File getAbsoluteScanlPath(Context context)
    {
        return  context.getExternalFilesDir("ScanDataSet");
    }


    public static void saveTxtFile(String filePath,String verJsonStr) {
        SQlog.w(TAG, "!!!saveVerFile::verJsonStr: " + verJsonStr);
        File file = new File(filePath);

        try {
            // The old file is removed and recreated, because RandomAccessFile does not truncate
            // and a shorter new string would otherwise leave old bytes past its end.
            if (file.exists())
                file.delete();

            file.createNewFile();
            // Mode rwd writes content synchronously to the storage device; getBytes uses the
            // platform default charset.
            RandomAccessFile verFile = new RandomAccessFile(file, "rwd");
            verFile.write(verJsonStr.getBytes());
            verFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static StringBuffer readTxtFile(String filePath) {
        StringBuffer verJsonStr = new StringBuffer();
        File file = new File(filePath);

        SQlog.w(TAG, "!!!readTxtFile::filePath： " + filePath);
        SQlog.w(TAG, "!!!readTxtFile::file.canRead= " + file.canRead());

        if (file.exists() && file.canRead())
        {
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(file));
                String verStr = null;

                // readLine drops line terminators, so lines are joined with nothing between them:
                // the lines {, "a":1 and } give {"a":1}. A missing or unreadable file yields an
                // empty buffer, and a read error yields whatever was read before it.
                while((verStr = reader.readLine()) != null)
                    verJsonStr.append(verStr);
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return verJsonStr;
    }



}
