/*
 * Builds file paths for voice recordings, book content and cached network audio under xuehai, the
 * school id, filebases and the package name; recordings and the net cache add cache/audio and the
 * user id. The two recording methods create the file and fall back to the app's internal cache dir
 * when storage is unmounted or creation fails. The net cache pair map a URL to an MD5-named file:
 * getNetCacheFile reads it, createNetCacheFile makes it. The book path methods create their
 * directory before returning it.
 */
package com.xh.module_seaworld.common.util;

import android.os.Environment;

import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHEncryptUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;

/**
 * 章节／电子册文件工具类
 */
public class SeaFileUtil {

    private static final String TAG = "SeaFileUtil";

    /**
     * 学海文件基础目录
     */
    private static final String DIR_XUEHAI = "xuehai";

    /**
     * 文件根目录
     */
    private static final String DIR_FILE = "filebases";

    /**
     * 文件缓存目录
     */
    private static final String CACHE = "cache/audio";

    /**
     * 录音文件目录
     */
    private static final String DIR_RECODER = "recoder";

    /**
     * 录音文件临时目录
     */
    private static final String DIR_RECODER_TMP = "tmp";

    /**
     * 录音文件类型wav
     */
    private static final String FILE_TYPE = ".wav";

    /**
     * 网络音频缓存文件夹
     */
    private static final String NET_CACHE = "netcache";

    /**
     * 默认临时录音文件路径(wav)
     */
    public static final String TEMP_RECODE_FILE_PATH = Environment.getExternalStorageDirectory().getPath()+File.separator
            +DIR_XUEHAI+File.separator+DIR_FILE+File.separator+CACHE+File.separator+DIR_RECODER
            +File.separator+DIR_RECODER_TMP+File.separator+"temp"+FILE_TYPE;

    /**
     * 创建保存录音文件
     * @param questionId 题目ID
     *
     * @return 正常返回文件路径,异常返回对应缓存目录
     */
    public static String createRecoderFilePath(String questionId) {
        File file = null;
        String state = Environment.getExternalStorageState();
        String filePath = null;
        // Only MEDIA_MOUNTED counts; read-only or absent media skips straight to the internal
        // cache fallback.
        if (Environment.MEDIA_MOUNTED.equals(state)) {// 优先判断是否是那种能够存储型的数据，再进行后续操作
            // Example: school 12, user 34 and questionId q1 give
            // <external>/xuehai/12/filebases/<package>/cache/audio/34/recoder/q1.wav, so repeated
            // calls for one question return the same path.
            filePath = Environment.getExternalStorageDirectory().getPath()+File.separator
                    +DIR_XUEHAI+File.separator+ UserInfoUtil.getSchoolId()+File.separator
                    +DIR_FILE+File.separator+ XHAppUtil.getPackageName()
                    +File.separator+CACHE+File.separator+ UserInfoUtil.getId()+File.separator+DIR_RECODER+File.separator
                    + questionId + FILE_TYPE;
            file = new File(filePath);
            // On failure, file is non-null but file.isFile() is false, so control falls into the
            // internal cache block below.
            if (XHFileUtil.createOrExistsFile(file)) {
                XHLog.d(TAG,"创建成功,录音文件路径:" + filePath);
                return file.getAbsolutePath();
            } else {
                XHLog.e(TAG,"创建失败,录音文件路径:" + filePath);
            }
        }

        // The app cache fallback runs when external storage was not mounted or the file could
        // not be created there.
        if (file == null || !file.isFile()) {
            file = new File(XhBaseApplication.getXhBaseApplication().getCacheDir().getAbsolutePath() + File.separator
                    + questionId + FILE_TYPE);
            // The path is returned whether or not this create succeeds, so the method never
            // returns null.
            XHFileUtil.createOrExistsFile(file);
            XHLog.e(TAG,"创建失败,未找到外部存储设备,使用系统默认分配的文件缓存路径:" + file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    /**
     * 创建保存临时录音文件
     * @param questionId 题目ID
     *
     * @return 正常返回文件路径,异常返回对应缓存目录
     */
    public static String createRecoderTmpFilePath(String questionId) {
        File file = null;
        String state = Environment.getExternalStorageState();
        String filePath = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {// 优先判断是否是那种能够存储型的数据，再进行后续操作
            //临时文件以时间戳结尾，确保文件名称会不断更新
            filePath = Environment.getExternalStorageDirectory().getPath()+File.separator
                    +DIR_XUEHAI+File.separator+ UserInfoUtil.getSchoolId()+File.separator
                    +DIR_FILE+File.separator+ XHAppUtil.getPackageName()
                    +File.separator+CACHE+File.separator+ UserInfoUtil.getId()+File.separator+DIR_RECODER
                    +File.separator+DIR_RECODER_TMP+File.separator
                    + questionId +"_"+System.currentTimeMillis()+ FILE_TYPE;
            file = new File(filePath);
            if (XHFileUtil.createOrExistsFile(file)) {
                XHLog.d(TAG,"创建成功,录音文件路径:" + filePath);
                return file.getAbsolutePath();
            } else {
                XHLog.e(TAG,"创建失败,录音文件路径:" + filePath);
            }
        }

        if (file == null || !file.isFile()) {
            // This fallback uses a tmp folder and a timestamp, so it differs from the path the
            // non-temporary method falls back to for this questionId.
            file = new File(XhBaseApplication.getXhBaseApplication().getCacheDir().getAbsolutePath() + File.separator
                    + DIR_RECODER_TMP + File.separator
                    + questionId + "_" + System.currentTimeMillis() + FILE_TYPE);
            // As in createRecoderFilePath, the path is returned whether or not this create
            // succeeds.
            XHFileUtil.createOrExistsFile(file);
            XHLog.e(TAG,"创建失败,未找到外部存储设备,使用系统默认分配的文件缓存路径:" + file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取章节问题的听力音频地址
     * @param bookId 章节根ID
     * @param question 题目
     * @return
     */
    public static String getQuestionAudioPath(String bookId,Question question){
        // Uses the bookshelf module's FileUtil book directory, and no separator is added before
        // the listening URL. For example, bookId b1 with /audio/1.mp3 gives
        // <books>/b1/audio/1.mp3, so that URL must start with a separator.
        return FileUtil.getBookPath()+File.separator+bookId+question.getLocalListeningUrl();
    }


    /**
     * 获取电子册路径文件目录
     * @return
     */
    public static String getBookPath(){
        // Unlike the cache paths, this uses the application's package name and no user id, so all
        // users of one school share a single books directory.
        String mPath= Environment.getExternalStorageDirectory().getPath()+File.separator+DIR_XUEHAI
                +File.separator+ UserInfoUtil.getSchoolId()+File.separator+DIR_FILE +File.separator
                +XhBaseApplication.getXhBaseApplication().getPackageName() +File.separator
                + "books";
        File file = new File(mPath);
        // Creates the directory and any missing parents on first use; the path is returned whether
        // or not mkdirs succeeds.
        if(!file.exists()){
            file.mkdirs();
        }
        return mPath;
    }

    public static String getBookFakePath(){
        // Same layout as getBookPath, but the literal segment "0" takes the place of the current
        // school id.
        String mPath= Environment.getExternalStorageDirectory().getPath()+File.separator+DIR_XUEHAI
                +File.separator+"0"+File.separator+DIR_FILE +File.separator
                +XhBaseApplication.getXhBaseApplication().getPackageName() +File.separator
                + "books";
        File file = new File(mPath);
        if(!file.exists()){
            file.mkdirs();
        }
        return mPath;
    }

    /**
     * 获取对应URL音频的本地缓存文件地址。
     * 1、如果有外部存储且缓存文件存在，则返回本地路径
     * 2、否则直接返回原URL
     * @param url 对应URL
     * @return 本地路径
     */
    public static String getNetCacheFile(String url) {
        // The URL's MD5 string names the file and the URL's extension is kept, e.g. …/a.mp3
        // becomes <md5>.mp3, so this method and createNetCacheFile resolve one URL to the same
        // path.
        String fileName = XHEncryptUtil.encryptMD5ToString(url);
        String state = Environment.getExternalStorageState();
        String suffix = XHFileUtil.getFileExtension(url);
        if (Environment.MEDIA_MOUNTED.equals(state)) {// 优先判断是否是那种能够存储型的数据，再进行后续操作
            String filePath = Environment.getExternalStorageDirectory().getPath()+File.separator
                    +DIR_XUEHAI+File.separator+ UserInfoUtil.getSchoolId()+File.separator
                    +DIR_FILE+File.separator+ XHAppUtil.getPackageName()
                    +File.separator+CACHE+File.separator+ UserInfoUtil.getId()+File.separator+NET_CACHE+File.separator
                    + fileName + "." + suffix;
            // A zero-length file counts as absent, so a created but still empty cache file is not
            // returned and the caller gets the original URL instead.
            if (XHFileUtil.isFileExists(filePath) && XHFileUtil.getFileLength(filePath) > 0) {
                return filePath;
            }
        }
        return url;
    }

    /**
     * 创建对应URL音频的本地缓存文件地址。如果有外部存储且创建成功，
     * 则返回本地路径，否则返回null
     * @param url 对应URL
     * @return 本地路径
     */
    public static String createNetCacheFile(String url) {
        String fileName = XHEncryptUtil.encryptMD5ToString(url);
        String state = Environment.getExternalStorageState();
        String suffix = XHFileUtil.getFileExtension(url);
        if (Environment.MEDIA_MOUNTED.equals(state)) {// 优先判断是否是那种能够存储型的数据，再进行后续操作
            String filePath = Environment.getExternalStorageDirectory().getPath()+File.separator
                    +DIR_XUEHAI+File.separator+ UserInfoUtil.getSchoolId()+File.separator
                    +DIR_FILE+File.separator+ XHAppUtil.getPackageName()
                    +File.separator+CACHE+File.separator+ UserInfoUtil.getId()+File.separator+NET_CACHE+File.separator
                    + fileName + "." + suffix;
            // The path is returned only when createFileByDeleteOldFile reports success; until that
            // file holds data, getNetCacheFile keeps returning the URL.
            if (XHFileUtil.createFileByDeleteOldFile(filePath)) {
                return filePath;
            }
        }
        // Null comes back when storage is not mounted or creation fails; unlike the recording
        // methods, there is no internal cache fallback.
        return null;
    }
}
