/*
 * Builds and creates storage paths under the external storage root, laid out as
 * xuehai/<schoolId>/<area>/<package name>/..., with the school and user ids fetched fresh on each
 * call. It also checks whether files exist, deep-copies objects through Java serialization and
 * copies directory trees file by file with NIO channels. It deletes an audio file along with its
 * .wav and .amr siblings, and hands book and zip operations to KFileUtil or XHFileUtil. The path
 * getters share one package name, which is read when the class loads.
 */
package com.xh.module_bookshelf.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;

public class FileUtil {
    private static final String TAG = "BookFileUtil";

    public static final String DIR_FILE = "filebases";
    public static final String CACHE = "cache/audio";
    public static final String DIR_DATABASE = "databases";
    public static final String DIR_XUEHAI = "xuehai";

    public static final String DIR_HOMEWORK="homework";
    public static final String DIR_STROKE="stroke";

    /**
     * Read once when the class is initialised, so the base application must already exist the
     * first time FileUtil is touched. Every path built below embeds this value.
     */
    private static String mPackageName = XhBaseApplication.getXhBaseApplication().getPackageName();

    static private Gson gson;

    /**
     * Gives <root>/xuehai/<schoolId>/databases/<package>/<userId>. Unlike the filebases getters,
     * this one only builds and logs the string and never creates the directory.
     */
    public static String getBaseDatabasePath(){
        StringBuilder path = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator)
                .append(DIR_XUEHAI).append(File.separator)
                .append(UserInfoUtil.getSchoolId()).append(File.separator)
                .append(DIR_DATABASE).append(File.separator)
                .append(mPackageName).append(File.separator)
                .append(UserInfoUtil.getId());
        XHLog.d(TAG,"005 database path="+path.toString());
        return path.toString();
    }

    /**
     * Same layout as the database path but under filebases. It calls mkdirs when the directory is
     * absent and returns the string either way.
     */
    public static String getBaseFilePath(){
        StringBuilder path = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator)
                .append(DIR_XUEHAI).append(File.separator)
                .append(UserInfoUtil.getSchoolId()).append(File.separator)
                .append(DIR_FILE).append(File.separator)
                .append(mPackageName).append(File.separator)
                .append(UserInfoUtil.getId());
        File f= new File(path.toString());
        if (!f.exists()){
            f.mkdirs();
        }
        return path.toString();
    }

    /**
     * Unlike the one-dir and three-dir overloads, this one sits directly under medias rather than
     * under cache/audio. For example, ("a","b") gives .../<package>/medias/a/b.
     */
    public static String getMediaFilePath(String dir1, String dir2){
        StringBuilder path = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator)
                .append(DIR_XUEHAI).append(File.separator)
                .append(UserInfoUtil.getSchoolId()).append(File.separator)
                .append(DIR_FILE).append(File.separator)
                .append(mPackageName).append(File.separator)
                .append("medias").append(File.separator)
                .append(dir1).append(File.separator).append(dir2);
        File f= new File(path.toString());
        if (!f.exists()){
            f.mkdirs();
        }
        return path.toString();
    }
    /**
     * Gives .../<package>/cache/audio/medias/<dir>, creating it when absent.
     */
    public static String getMediaFilePath(String dir) {
        StringBuilder path = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator)
                .append(DIR_XUEHAI).append(File.separator)
                .append(UserInfoUtil.getSchoolId()).append(File.separator)
                .append(DIR_FILE).append(File.separator)
                .append(mPackageName).append(File.separator)
                .append(CACHE).append(File.separator)
                .append("medias").append(File.separator)
                .append(dir);
        File f = new File(path.toString());
        if (!f.exists()) {
            f.mkdirs();
        }
        return path.toString();
    }

    /**
     * A null or empty dir3 falls back to the two-dir overload, whose path has no cache/audio part.
     * An index of 0 adds no level. For example, ("a","b","c",2) gives
     * .../cache/audio/medias/a/b/c/2, and ("a","b","c",0) gives .../cache/audio/medias/a/b/c.
     */
    public static String getMediaFilePath(String dir1, String dir2, String dir3, int index) {
        if (dir3 == null || "".equals(dir3)) {
            return getMediaFilePath(dir1, dir2);
        }
        StringBuilder path = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator)
                .append(DIR_XUEHAI).append(File.separator)
                .append(UserInfoUtil.getSchoolId()).append(File.separator)
                .append(DIR_FILE).append(File.separator)
                .append(mPackageName).append(File.separator)
                .append(CACHE).append(File.separator)
                .append("medias").append(File.separator)
                .append(dir1).append(File.separator)
                .append(dir2).append(File.separator)
                .append(dir3);
        if (index != 0) {
            path.append(File.separator).append(index);
        }
        File f = new File(path.toString());
        if (!f.exists()) {
            f.mkdirs();
        }
        return path.toString();
    }

    /**
     * Gives .../<package>/cache/audio/download, creating it when absent.
     */
    public static String getDownPath(){
        StringBuilder path = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getPath())
                .append(File.separator)
                .append(DIR_XUEHAI).append(File.separator)
                .append(UserInfoUtil.getSchoolId()).append(File.separator)
                .append(DIR_FILE).append(File.separator)
                .append(mPackageName).append(File.separator)
                .append(CACHE).append(File.separator)
                .append("download");

        File f= new File(path.toString());
        if (!f.exists()){
            f.mkdirs();
        }
        return path.toString();
    }

    public static boolean isFileExist(String filePath) {
        // A null, empty or whitespace-only path gives false without a disk check.
        if (filePath != null && !"".equals(filePath.trim())) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Only plain files directly inside dir are checked, with no recursion. The name is trimmed and
     * both names are compared lowercased, so "A.txt" matches "a.txt" or "A.txt". A null
     * listing, when dir is not a directory or can't be read, gives false.
     */
    public static boolean isFileExist(String dir, String name) {
        if (dir == null || name == null || "".equals(name.trim()) || "".equals(dir.trim())) {
            return false;
        }
        File[] fileList = new File(dir).listFiles();
        if (fileList == null) {
            return false;
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory())
                continue;
            String fileName = fileList[i].getName();
            if (name.trim().toLowerCase().equals(fileName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The object and everything it references must be Serializable. Any failure, such as
     * NotSerializableException, is printed and null is returned, so callers must handle null. The
     * cast to T is unchecked.
     */
    public static <T> T clone(T obj) {
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(obj);

            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bin);
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Recursively copies the contents of directory sp into dp; existing files of the same name are
     * overwritten. dp is created before sp is listed, so an unreadable or missing sp leaves an
     * empty dp behind and returns false. The method stops at the first failed file or
     * subdirectory, and files copied so far remain.
     */
    public static boolean copy(String sp, String dp) {
        File argFiles = new File(sp);
        File[] fs = argFiles.listFiles();
        File f = null;
        File destDir = new File(dp);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        if (fs == null) {
            return false;
        }
        for (int i = 0; i < fs.length; i++) {
            f = fs[i];
            if (f.isFile()) {
                String fp = dp + File.separator + f.getName();
                File file = new File(fp);
                try {
                    copyFileUsingFileChannels(f, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (f.isDirectory()) {
                // A subdirectory recurses with matching source and target subpaths, and its
                // failure ends the whole copy.
                if (!copy(f.getPath(), dp + File.separator + f.getName()))
                    return false;
            }
        }
        return true;
    }

    private static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // Transfers the source's full size from position 0 in one transferFrom call. The
            // finally block closes both channels, which also closes their streams.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
    }

    public static boolean deleteDir(File dirFile) {
        return XHFileUtil.deleteDir(dirFile);
    }

    public static boolean deleteFile(String pathname) {
        return XHFileUtil.deleteFile(pathname);
    }

    /**
     * mp3Path is the base of the sibling names. For example, "/x/a.mp3" also deletes
     * "/x/a.mp3.wav" and "/x/a.mp3.amr", as a best-effort step whose result is ignored. The return
     * value reflects only the main file, and it is true when that file was already absent.
     */
    public static boolean deleteMediaFile(String mp3Path) {
        if (TextUtils.isEmpty(mp3Path)) {
            return false;
        }

        File wavFile = new File(mp3Path + ".wav");
        try {
            wavFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File amrFile = new File(mp3Path + ".amr");
        try {
            amrFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File mp3File = new File(mp3Path);
        if (mp3File.exists()) {
            return mp3File.delete();
        }
        return true;
    }

    @Deprecated
    public static boolean checkState(String bookId) {
        // Same delegation as checkBookState below.
        return KFileUtil.checkBookState(bookId);
    }


    public static String getTmpZipPath() {
        return KFileUtil.getTmpZipPath();
    }


    public static String getBookPath() {
        return KFileUtil.getBookPath();
    }


    public static boolean checkBookState(String bookId) {
        return KFileUtil.checkBookState(bookId);
    }


    public static boolean deleteBook(String bookId) {
        return KFileUtil.deleteBook(bookId);
    }

}
