package com.ixdaren.magicalar.unity.utils;

import android.content.Context;

import com.ixdaren.magicalar.mvp.entity.DraftBoxInfo;
import com.ixdaren.magicalar.unity.bean.ReplayModels;
import com.ixdaren.magicalar.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具类: folders, copies and the draft box record (DraftBoxInfo.db in each draft folder).
 */
public class FileUtility {

    /** Name of the serialized DraftBoxInfo inside a draft folder; FileUtil.clearDraftBox keeps it. */
    private static final String DRAFT_INFO = "DraftBoxInfo.db";

    /** The app's external files folder, root of UploadCache and the model folders. */
    public static String getDefaultPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static void makeMultiDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void createDirectory(String path) {
        makeMultiDirs(path);
    }

    /** Creates parent/child when missing and returns its path. */
    public static String checkAndMakePath(String parent, String child) {
        File dir = new File(parent, child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isExistFile(String path) {
        return path != null && new File(path).exists();
    }

    /** The plain files directly inside dir, sorted by name; empty when dir is missing. */
    public static ArrayList<File> getFiles(String dir) {
        return getFiles(new File(dir));
    }

    public static ArrayList<File> getFiles(File dir) {
        ArrayList<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile()) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * The .mp4 files of a draft folder in name order. Segments are named recording_&lt;time&gt;.mp4,
     * so name order is recording order.
     */
    public static ArrayList<File> getRecordVideos(String draftPath) {
        ArrayList<File> videos = new ArrayList<>();
        for (File f : getFiles(draftPath)) {
            if (f.getName().endsWith(".mp4")) {
                videos.add(f);
            }
        }
        return videos;
    }

    /** The extension with its dot, e.g. ".jpg" for "a/b.jpg"; "" when there is none. */
    public static String getFileExtName(String fileName) {
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static StringBuffer readTxtFile(String path) {
        return FileUtil.readTxtFile(path);
    }

    /** Copies the file src to dest, creating dest's folder; a missing src copies nothing. */
    public static void copyFile(String src, String dest) {
        File from = new File(src);
        if (!from.isFile()) {
            return;
        }
        File to = new File(dest);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    /** Copies everything inside src (sub-folders too) into dest. */
    public static void copyFolder(String src, String dest) {
        File[] files = new File(src).listFiles();
        makeMultiDirs(dest);
        if (files == null) {
            return;
        }
        for (File f : files) {
            String target = dest + File.separator + f.getName();
            if (f.isDirectory()) {
                copyFolder(f.getAbsolutePath(), target);
            } else {
                copyFile(f.getAbsolutePath(), target);
            }
        }
    }

    public static void deleteFile(String path) {
        File f = new File(path);
        if (f.isFile()) {
            f.delete();
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void delete(String path) {
        File f = new File(path);
        if (f.isDirectory()) {
            deleteDirectory(path);
        } else {
            f.delete();
        }
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }

    public static void saveDraftBoxInfo(String draftBox, DraftBoxInfo info) {
        makeMultiDirs(draftBox);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(draftBox, DRAFT_INFO)));
            out.writeObject(info);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** Null when the draft has no record or it cannot be read. */
    public static DraftBoxInfo getDraftBoxInfo(String draftBox) {
        File file = new File(draftBox, DRAFT_INFO);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (DraftBoxInfo) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** Stores the placed models in the draft's record, creating the record when missing. */
    public static void updateDraftBoxInfo(String draftBox, List<ReplayModels> models) {
        DraftBoxInfo info = getDraftBoxInfo(draftBox);
        if (info == null) {
            info = new DraftBoxInfo();
        }
        info.setModelsList(models);
        saveDraftBoxInfo(draftBox, info);
    }

    /**
     * Reads a state file of the shared ipcData folder that holds one object of the expected
     * class; any other class in the stream throws InvalidClassException, an IOException.
     */
    public static ObjectInputStream openStateInputStream(InputStream in, final Class<?> expected) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!desc.getName().equals(expected.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in state file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
