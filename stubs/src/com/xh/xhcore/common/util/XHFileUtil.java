// Stand-in for the maker's xhcore library: file helpers (paths as String or File).
package com.xh.xhcore.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class XHFileUtil {
    private static File file(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExists(file(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFile(String path) {
        return isFile(file(path));
    }

    public static boolean isFile(File file) {
        return file != null && file.isFile();
    }

    /** Length in bytes, -1 when it is not a file. */
    public static long getFileLength(String path) {
        return getFileLength(file(path));
    }

    public static long getFileLength(File file) {
        return isFile(file) ? file.length() : -1;
    }

    public static long getDirLength(String path) {
        return getDirLength(file(path));
    }

    /** Total length of the files below dir, -1 when it is not a directory. */
    public static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return -1;
        }
        long len = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                len += f.isDirectory() ? getDirLength(f) : f.length();
            }
        }
        return len;
    }

    public static long getFileLastModified(String path) {
        return getFileLastModified(file(path));
    }

    public static long getFileLastModified(File file) {
        return file == null ? -1 : file.lastModified();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(file(path));
    }

    /** True when the file is gone afterwards. */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    public static boolean deleteDir(String path) {
        return deleteDir(file(path));
    }

    /** Deletes the directory and all below it; true when it is gone afterwards. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() ? !deleteDir(f) : !f.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean createOrExistsDir(String path) {
        return createOrExistsDir(file(path));
    }

    public static boolean createOrExistsDir(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean createOrExistsFile(String path) {
        return createOrExistsFile(file(path));
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getAbsoluteFile().getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createFileByDeleteOldFile(String path) {
        return createFileByDeleteOldFile(file(path));
    }

    /** Deletes an existing file and creates it empty (with its parent directories). */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null || (file.exists() && !file.delete())) {
            return false;
        }
        if (!createOrExistsDir(file.getAbsoluteFile().getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf(File.separatorChar);
        return i < 0 ? path : path.substring(i + 1);
    }

    public static String getFileName(File file) {
        return file == null ? "" : file.getName();
    }

    /** Extension without the dot ("" when none). */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int sep = path.lastIndexOf(File.separatorChar);
        return dot == -1 || sep >= dot ? "" : path.substring(dot + 1);
    }

    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getPath());
    }

    public static List<File> listFilesInDir(String path) {
        return listFilesInDir(file(path));
    }

    /** Direct children of dir (empty when it is no directory). */
    public static List<File> listFilesInDir(File dir) {
        List<File> list = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }

    public static String readFile2String(String path, String charsetName) {
        return readFile2String(file(path), charsetName);
    }

    /** Whole content in the charset (UTF-8 when null); null when it cannot be read. */
    public static String readFile2String(File file, String charsetName) {
        if (!isFile(file)) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) != -1) {
                off += n;
            }
            return new String(buf, 0, off, charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFileFromString(String path, String content, boolean append) {
        return writeFileFromString(file(path), content, append);
    }

    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (content == null || !createOrExistsFile(file)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        return copyFile(file(src), file(dest));
    }

    /** Copies src over dest (creating its parent directories). */
    public static boolean copyFile(File src, File dest) {
        if (!isFile(src) || dest == null || !createOrExistsDir(dest.getAbsoluteFile().getParentFile())) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
