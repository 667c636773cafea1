/*
 * Merges recorded audio clips into a single file and reads whole files into memory. The three WAV
 * mergers share one scheme: a first pass sums each existing input's length minus a 44-byte header,
 * then the first chunk of the first existing input supplies the output header, with its RIFF and
 * data sizes overwritten little-endian through intToByte, and each input's own header is dropped
 * from the data. The two AMR mergers copy the first input whole and strip a 6-byte header from
 * each later one. Every merger deletes any earlier output first and prints the errors it meets.
 */
package com.xh.module_base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FileCommbinUtil {

    /**
     * Inputs are merged in list order, skipping missing paths; the output goes beside the first
     * path's folder, e.g. /r/take/1.wav gives /r/take.wav. Returns true once the loop finishes,
     * and false on null input or any exception.
     */
    public static boolean combin(List<String> files) {
        if (files == null) {
            return false;
        }
        FileInputStream fis = null;
        // PCM文件大小
        int size = 0;
        // 输出文件
        File outFileFile = null;
        for (String path : files) {
            File file = new File(path);
            if (outFileFile == null) {
                outFileFile = new File(file.getParent() + ".wav");
            }
            if (file.exists()) {
                // Each file's length minus its 44-byte header counts as audio data; e.g. inputs of
                // 1,044 and 2,044 bytes give size 3,000.
                size += (int) (file.length() - 44);
            }
        }
        FileOutputStream fos = null;
        try {
            // The stream opens in append mode, so deleting first is what keeps old output from
            // being extended.
            if (outFileFile.exists()) {
                outFileFile.delete();
            }
            outFileFile.createNewFile();
            // 输出已存在则可以追加内容
            fos = new FileOutputStream(outFileFile, true);
            for (String path : files) {
                File file = new File(path);
                if (!file.exists()) continue;
                fis = new FileInputStream(file);
                // 2MB读取缓冲区
                byte buffer[] = new byte[2 * 1024 * 1024];
                // 每个文件的第一段数据跳过其自身的44字节wav头
                int firstCopy = 1;
                int length = -1;
                while ((length = fis.read(buffer)) != -1) {
                    // 只在第一次拷贝时写入44字节的wav头部
                    int offset = 0;
                    // size is nonzero only until the header is written, so this runs once, on the
                    // first chunk of the first existing input: bytes 4-7 get size + 36 and bytes
                    // 40-43 get size, i.e. 3,036 and 3,000 for inputs of 1,044 and 2,044 bytes,
                    // and the output totals 3,044 bytes.
                    if (size != 0) {
                        byte[] byte_length = intToByte(size + 36);
                        byte[] byte_size = intToByte(size);
                        // 拷贝长度
                        for (int i = 0; i < 4; i++) {
                            buffer[i + 4] = byte_length[i];
                            buffer[i + 40] = byte_size[i];
                        }
                        fos.write(buffer, 0, 44);
                        // Clearing size stops later chunks and files from writing another header;
                        // if every input was only a 44-byte header, size was 0 from the start and
                        // the output stays empty.
                        size = 0;
                    }
                    if (firstCopy == 1) {
                        firstCopy = 0;
                        // Skips the first 44 bytes of each file's first chunk; for the first file
                        // those bytes were just written as the patched header.
                        offset = 44;
                    }
                    // Math.max prevents a negative count when a first read returns fewer than 44
                    // bytes.
                    fos.write(buffer, offset, Math.max(length - offset, 0));
                }
                fis.close();
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fis);
            closeQuietly(fos);
            return false;
        }
    }

    /**
     * @param path 录制src下文件夹地址
     * @param max  src下文件数
     */
    public static boolean combina(String path, int max) {
        FileInputStream fis = null;
        // PCM文件大小
        int size = 0;
        // 输入文件
        for (int i = 0; i < max; i++) {
            // Inputs are path/test/1.wav to path/test/<max>.wav in numeric order, e.g. max 3 reads
            // 1.wav, 2.wav and 3.wav; missing ones are skipped in both passes.
            String srcpath = path + "/test/" + (i + 1) + ".wav";
            File file = new File(srcpath);
            if (file.exists()) {
                size += (int) (file.length() - 44);
            }
        }

        // The output sits beside the folder, e.g. /r/take becomes /r/take.wav.
        File file = new File(path + ".wav");

        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // 输出已存在则可以追加内容
            fos = new FileOutputStream(file, true);
            // From here the merge matches the list-based combin: a patched header once, then each
            // file's data without its own header.
            for (int i = 0; i < max; i++) {
                String srcpath = path + "/test/" + (i + 1) + ".wav";
                File srcFile = new File(srcpath);
                if (!srcFile.exists()) continue;
                fis = new FileInputStream(srcFile);
                // 2MB读取缓冲区
                byte buffer[] = new byte[2 * 1024 * 1024];
                // 每个文件的第一段数据跳过其自身的44字节wav头
                int firstCopy = 1;
                int length = -1;
                while ((length = fis.read(buffer)) != -1) {
                    // 只在第一次拷贝时写入44字节的wav头部
                    int offset = 0;
                    if (size != 0) {
                        byte[] byte_length = intToByte(size + 36);
                        byte[] byte_size = intToByte(size);
                        // 拷贝长度
                        for (int j = 0; j < 4; j++) {
                            buffer[j + 4] = byte_length[j];
                            buffer[j + 40] = byte_size[j];
                        }
                        fos.write(buffer, 0, 44);
                        size = 0;
                    }
                    if (firstCopy == 1) {
                        firstCopy = 0;
                        offset = 44;
                    }
                    fos.write(buffer, offset, Math.max(length - offset, 0));
                }
                fis.close();
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fis);
            closeQuietly(fos);
            return false;
        }
    }

    /**
     * 获取文件byte
     */
    public static byte[] getByteFromFile(String filePath) {
        // Stays null unless the whole file was copied, so a missing or unreadable file yields null
        // rather than a partial array.
        byte[] buffer = null;
        File file = new File(filePath);
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            byte[] b = new byte[1024];
            int n;
            bos = new ByteArrayOutputStream();
            // Reads 1 KB at a time, writing only the n bytes each read returned.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            buffer = bos.toByteArray();
            bos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again here is harmless after the closes in the try, and it covers the path
            // where an exception skipped them.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * 把int转化为小端序的4字节数组
     */
    private static byte[] intToByte(int res) {
        // Emits the low byte first, four times, so 3,036 (0x0BDC) becomes DC 0B 00 00, the byte
        // order that WAV size fields use.
        byte[] targets = new byte[4];
        for (int i = 0; i < targets.length; i++) {
            int temp = (res & 0xff);
            targets[i] = (Integer.valueOf(temp).byteValue());
            res = res >> 8;
        }
        return targets;
    }

    private static void closeQuietly(Closeable c) {
        // Lets callers pass a stream that was never opened.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param path 录制src下文件夹地址
     * @param src  合并列表中录音索引
     */
    public static boolean combin(String path, List<Integer> src, int currentIndex) {
        FileInputStream fis = null;
        // PCM文件大小
        int size = 0;
        // 输入文件
        for (int i = 0; i < src.size(); i++) {
            // Inputs are taken from path/test/ by each src value in list order, so src [3, 1] puts
            // clip 3 before clip 1.
            String srcpath = path + "/test/" + String.valueOf(src.get(i)) + ".wav";
            File file = new File(srcpath);
            if (file.exists()) {
                size += (int) (file.length() - 44);
            }
        }

        // Unlike combina, the output goes inside the folder, named by currentIndex, e.g.
        // /r/take/2.wav.
        File file = new File(path + "/" + currentIndex + ".wav");

        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // 输出已存在则可以追加内容
            fos = new FileOutputStream(file, true);
            // This second pass follows the same order and files as the size pass, so the header
            // sizes cover exactly the data written.
            for (int i = 0; i < src.size(); i++) {
                String srcpath = path + "/test/" + String.valueOf(src.get(i)) + ".wav";
                File srcFile = new File(srcpath);
                if (!srcFile.exists()) continue;
                fis = new FileInputStream(srcFile);
                // 2MB读取缓冲区
                byte buffer[] = new byte[2 * 1024 * 1024];
                // 每个文件的第一段数据跳过其自身的44字节wav头
                int firstCopy = 1;
                int length = -1;
                while ((length = fis.read(buffer)) != -1) {
                    // 只在第一次拷贝时写入44字节的wav头部
                    int offset = 0;
                    if (size != 0) {
                        byte[] byte_length = intToByte(size + 36);
                        byte[] byte_size = intToByte(size);
                        // 拷贝长度
                        for (int j = 0; j < 4; j++) {
                            buffer[j + 4] = byte_length[j];
                            buffer[j + 40] = byte_size[j];
                        }
                        fos.write(buffer, 0, 44);
                        size = 0;
                    }
                    if (firstCopy == 1) {
                        firstCopy = 0;
                        offset = 44;
                    }
                    fos.write(buffer, offset, Math.max(length - offset, 0));
                }
                fis.close();
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fis);
            closeQuietly(fos);
            return false;
        }
    }


    /**
     * The first file is copied whole, keeping its 6-byte AMR header; later files drop theirs so
     * the header occurs once. A file that fails is printed and skipped. With deleteRecord set, the
     * inputs are deleted, unless one of them failed.
     */
    public static void amrCombin(String[] durl, String outUrl, boolean deleteRecord) {

        //存放合并后的音频地址。e.g: "mnt/sdcard/amrclip/" + "audio_summary" + ".amr";
        File targetAudio = new File(outUrl);
        if (targetAudio.exists()) {
            targetAudio.delete();
        }
        try {
            targetAudio.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        FileOutputStream targetStream = null;
        try {
            targetStream = new FileOutputStream(targetAudio);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            // Without an output stream nothing can be merged, so no input is read or deleted.
            return;
        }
        //started with "#!AMR\n"(0X2321414D520A), which must occur at beginning of .amr file.
        // 0X 23 21 41 4D 52 0A
        //合并后的文件起始地址,amr格式前6个字节固定

        //先将合并文件流读一遍
        int i = 0;
        boolean failed = false;
        for (i = 0; i < durl.length; i++) {
            File temp = new File(durl[i]);
            FileInputStream tempStream = null;
            try {
                tempStream = new FileInputStream(temp);
                // The buffer is sized by available() and every write uses that size rather than
                // the count read, so each file is copied by one read that fills the buffer.
                byte[] buffer = new byte[tempStream.available()];
                int length = buffer.length;
                if (i == 0) {
                    // For an empty first file the buffer has length 0, read returns 0 and nothing
                    // is written.
                    while (tempStream.read(buffer) > 0) {
                        targetStream.write(buffer, 0, length);
                    }
                } else {
                    // 后续文件去掉前6个字节的amr头
                    while (length > 6 && tempStream.read(buffer) != -1) {
                        targetStream.write(buffer, 6, length - 6);
                    }
                }
                targetStream.flush();
                tempStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(tempStream);
                failed = true;
            }
        }
        try {
            targetStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (deleteRecord && !failed) {
            for (i = 0; i < durl.length; i++) {
                File temp = new File(durl[i]);
                if (temp.exists()) {
                    temp.delete();
                }
            }
        }
    }


    /**
     * Merges AMR files in list order into a file beside the first file's folder, e.g.
     * /r/take/a.amr gives /r/take.amr. Unlike amrCombin, it stops at the first failing input,
     * closes both streams and returns false, and it never deletes its inputs.
     */
    public static boolean amrCatch(List<String> files) {

        File outAudio = null;

        FileOutputStream targetStream = null;

        for (int i = 0; i < files.size(); i++) {

            File temp = new File(files.get(i));

            if (outAudio == null) {
                //存放合并后的音频地址。e.g: "mnt/sdcard/amrclip/" + "audio_summary" + ".amr";
                outAudio = new File(temp.getParent() + ".amr");

                if (outAudio.exists()) {
                    outAudio.delete();
                }
                try {
                    outAudio.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                try {
                    targetStream = new FileOutputStream(outAudio);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            FileInputStream tempStream = null;
            try {
                tempStream = new FileInputStream(temp);
                // Copies each file with the same single available()-sized read as amrCombin,
                // keeping the first file's 6-byte header and dropping the header of each later
                // one.
                byte[] buffer = new byte[tempStream.available()];
                int length = buffer.length;
                if (i == 0) {
                    while (tempStream.read(buffer) > 0) {
                        targetStream.write(buffer, 0, length);
                    }
                } else {
                    // 后续文件去掉前6个字节的amr头
                    while (length > 6 && tempStream.read(buffer) != -1) {
                        targetStream.write(buffer, 6, length - 6);
                    }
                }
                targetStream.flush();
                tempStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                closeQuietly(tempStream);
                closeQuietly(targetStream);
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(tempStream);
                closeQuietly(targetStream);
                return false;
            }
        }

        // Only an empty list reaches here with no stream, since a failure to open the stream
        // returns earlier.
        if (targetStream == null) {
            return false;
        }
        try {
            targetStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
