/*
 * Stores PNG images in a "gameusdk" folder under either the public Pictures directory or the app's
 * cache directory, then reads them back, measures them and deletes them. It also writes text files
 * and inserts bitmaps into the system gallery. Both roots and the choice between them are static.
 * The constructor sets the cache root from a Context, and each saveBitmap call sets the shared
 * flag that getStorageDirectory reads, so every lookup after a save uses the root that the last
 * save chose. Names without ".png" get it appended, so saves and lookups resolve to the same file.
 */
package com.quaviro.androidlibs.imagedown;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaviro.sdk.common.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Begins with a slash because it is appended straight onto a root path.
     */
    private static final String FOLDER_NAME = "/gameusdk";

    /**
     * Evaluated once, when the class loads.
     */
    private static String mSdRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    /**
     * Stays null until an instance is built with a non-null Context; until then the concatenated
     * cache directory is "null/gameusdk".
     */
    private static String mDataRootPath = null;

    /**
     * Shared by all instances and set by the most recent saveBitmap, so it also decides the root
     * used by getBitmap, isFileExists, getFileSize and the delete methods.
     */
    private static boolean isForceSave2SDCard = false;

    public FileUtils(Context context) {
        if (context != null) {
            // The external cache dir is null when external storage is unavailable, so the internal
            // cache dir is used instead.
            if (context.getExternalCacheDir() != null) {
                mDataRootPath = context.getExternalCacheDir().getPath();
            } else {
                mDataRootPath = context.getCacheDir().getPath();
            }
        }
    }

    private static String getStorageDirectory() {
        String directory = null;
        // The Pictures root is used only when storage is mounted and the last save asked for it.
        // For example, a save with isSave2SdCard=false gives "<cache>/gameusdk".
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && isForceSave2SDCard) {
            directory = mSdRootPath + FOLDER_NAME;
        } else {
            directory = mDataRootPath + FOLDER_NAME;
        }
        return directory;
    }

    /**
     * Saves to the cache root and turns an IOException into an empty path.
     */
    public String saveBitmap(Context context, String name, Bitmap bitmap) {
        try {
            return saveBitmap(context, name, bitmap, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String saveBitmap(final Context context, String name, Bitmap bitmap, boolean isSave2SdCard) throws IOException {
        if (context == null) {
            return "";
        }
        // A null name throws NullPointerException here, before the bitmap is checked.
        if (!name.endsWith(".png")) {
            name = name + ".png";
        }
        LogUtils.d("saveBitmap name:" + name + ",bitmap:" + bitmap + ",isForceSave2SDCard:" + isSave2SdCard);
        if (bitmap == null) {
            return "";
        }
        String directory;
        // Setting the flag and reading the directory under one class lock gives each concurrent
        // save the directory that matches its own flag.
        synchronized (FileUtils.class) {
            isForceSave2SDCard = isSave2SdCard;
            directory = getStorageDirectory();
        }
        // Only an Activity context leads to a write; any other Context returns "" and saves
        // nothing.
        if (context instanceof Activity) {
            return saveBitmapCore(directory, name, bitmap);
        }
        return "";
    }

    private String saveBitmapCore(String filepath, String filename, Bitmap bitmap) {
        if (TextUtils.isEmpty(filepath) || TextUtils.isEmpty(filename)
                || bitmap == null) {
            return "";
        }
        File file = new File(filepath);// 新建一个放图片的文件夹
        // mkdir creates only the last folder level and its result is not checked; a later failure
        // surfaces as an exception that is logged, and the path is still returned.
        if (!file.exists()) {
            file.mkdir();// 如果没有这个文件夹就建这个文件夹
        }
        File f = new File(filepath + File.separator + filename);
        FileOutputStream fos = null;
        try {
            // createNewFile returns false for an existing file, and the FileOutputStream then
            // truncates it, so a repeated save overwrites the old image.
            if (f.createNewFile()) {
                LogUtils.d("file:" + f.getAbsolutePath() + " create success!");
            }
            fos = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f.getAbsolutePath();
    }

    public Bitmap getBitmap(String filename) {
        filename = getImgFileName(filename);
        String path = getStorageDirectory() + File.separator + filename;
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public boolean isFileExists(String filename) {
        filename = getImgFileName(filename);
        String path = getStorageDirectory() + File.separator + filename;
        File file = new File(path);
        return file.exists();
    }

    private String getImgFileName(String filename) {
        // Null or empty names pass through unchanged; otherwise "abc" and "abc.png" both resolve
        // to "abc.png".
        if (!TextUtils.isEmpty(filename) && !filename.endsWith(".png")) {
            filename = filename + ".png";
        }
        LogUtils.d("getBitmap name:" + filename);
        return filename;
    }

    public long getFileSize(String filename) {
        filename = getImgFileName(filename);
        String path = getStorageDirectory() + File.separator + filename;
        File file = new File(path);
        // File.length() returns 0 for a missing file, so a result of 0 alone does not show whether
        // the file exists.
        return file.length();
    }

    /**
     * Deletes the folder's direct children and then the folder; a child that is a non-empty
     * directory is not deleted, and the folder then remains.
     */
    public void deleteFile() {
        File file = new File(getStorageDirectory());
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            for (String aChildren : children) {
                new File(file, aChildren).delete();
            }
        }
        file.delete();
    }

    /**
     * Creates missing parent directories, then writes content in the default charset, replacing
     * any earlier contents; an IOException is only logged.
     */
    public static void saveFile(String filePath, String content) {
        File file = new File(filePath);
        File fileDirectory = file.getParentFile();

        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }

        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                    fileOutputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存图像到系统相册
     */
    public static Uri insertImageToGallery(Context context, Bitmap src, String pictureName, String description) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureName);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        // On Android 10 and later, IS_PENDING=1 hides the entry from other apps until the bytes
        // are written; it is reset to 0 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        // The resolver returns null when it refuses the insert, and that null is returned to the
        // caller.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(uri);
            src.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException | RuntimeException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            context.getContentResolver().delete(uri, null, null);
            throw e;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
        }

        try {
            // A failed scan broadcast is only logged and does not change the returned Uri.
            context.getApplicationContext().sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * 删除指定的用户账号文件
     */
    public static boolean deleteUserAccountFile(String fileName) {
        // Uses the root chosen by the last save; returns true only when the file existed and was
        // deleted.
        File sdkDir = new File(getStorageDirectory());
        if (sdkDir.exists() && sdkDir.isDirectory()) {
            File accountFile = new File(sdkDir, fileName);
            if (accountFile.exists() && accountFile.delete()) {
                LogUtils.i("已成功删除" + fileName);
                return true;
            }
        }
        return false;
    }

    /**
     * 递归删除目录下的文件
     *
     * @param dir 要清理的目录
     */
    public void deleteFilesInDir(File dir) {
        // A null, missing or non-directory argument is ignored.
        if ((null == dir) || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // Recursion deletes only files, so subdirectories and dir itself remain, emptied of files.
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteFilesInDir(f);
            }
        }
    }

    /**
     * 删除SDK目录下的文件
     */
    public void deleteSDKDir() {
        // Empties the SDK folder of files but keeps the folder.
        File dir = new File(getStorageDirectory());
        deleteFilesInDir(dir);
    }
}
