/*
 * Builds one WAV file from numbered WAV files in a test subfolder, and reads whole files into byte
 * arrays. Each merge method first sums the data sizes (file length minus the 44-byte header) of
 * the existing inputs. It then recreates the output, writes the first input's header with its two
 * length fields set to that total, and appends each input's bytes after that input's own header.
 * The three merge methods share this flow and differ only in which inputs they take and where the
 * output goes; intToByte encodes the header lengths and closeQuietly releases streams.
 */
package com.xh.alsstu.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 文件拼接工具
 * <p>
 * 将test目录下的多个wav文件去掉各自的44字节文件头后按顺序拼接，并写入一个新的文件头
 */

public class FileCommbinUtil {

    /**
     * 合并文件
     *
     * @param ownPath     原文件的全路径 不带.wav 用来从这个路径拼test下的wav,去除44字节的wav头文件 以append模式写入原文件
     * @param number      每个需要合并的文件以递增排列形成的下标
     *                    将去除44字节头的wav文件按顺序进行追加合并替换到原文件中
     * @return 合并是否成功
     */

    public static boolean combin(String ownPath, int number) {
        // Total data bytes across inputs, cast back to int after each addition. Example: a 1.wav
        // of 1000 bytes and a 2.wav of 2044 bytes give 956 + 2000 = 2956.
        int allCount = 0;
        for (int i = 0; i < number; i++) {
            int index = i + 1;
            String tempPath = ownPath + "/test/" + index + ".wav";
            File file = new File(tempPath);
            if (file.exists()) {
                // Missing inputs add nothing here and are skipped in the copy loop as well.
                allCount = (int) (allCount + (file.length() - 44));
            }
        }

        // The output sits beside the test folder as ownPath plus .wav; any earlier file is deleted
        // and recreated empty, so the append mode below starts from zero bytes.
        File textfile = new File(ownPath+".wav");
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (textfile.exists()) {
                textfile.delete();
            }
            textfile.createNewFile();

            try {
                fileOutputStream = new FileOutputStream(textfile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < number; i++) {
                int index = i + 1;
                String tempPath = ownPath + "/test/" + index + ".wav";
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    // Closes the previous input before opening the next; closing a null or already
                    // closed stream has no effect.
                    closeQuietly(fileInputStream);
                    try {
                        fileInputStream = new FileInputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A 2 MB buffer is allocated per input; the header step below relies on the
                    // first read of the first input returning at least 44 bytes.
                    byte[] b = new byte[1024 * 1024 * 2];
                    int len = 0;

                    boolean flag = true;
                    while ((len = fileInputStream.read(b)) != -1) {
                        // allCount doubles as a one-shot flag: on the first chunk of the first
                        // existing input, that input's own header is patched and written, then
                        // zero stops any further header writes. If the total is 0, no header is
                        // written.
                        if (allCount != 0) {
                            // The RIFF size at offset 4 is the file size minus 8, i.e. 44 + data -
                            // 8 = data + 36; in the 2956-byte example offset 4 gets 2992 and
                            // offset 40 gets 2956.
                            byte[] times = intToByte(allCount + 36);// 文件大小
                            byte[] dates = intToByte(allCount);// 数据大小
                            for (int i1 = 0; i1 < 4; i1++) {
                                b[4 + i1] = times[i1];
                                b[40 + i1] = dates[i1];
                            }
                            fileOutputStream.write(b, 0, 44);
                            allCount = 0;
                        }
                        // flag is reset for each input, so only the first chunk of each file drops
                        // bytes 0 to 43 and later chunks are copied whole; a first chunk shorter
                        // than 44 bytes writes nothing.
                        if (flag) {
                            // 跳过每个文件自身的44字节头
                            fileOutputStream.write(b, 44, Math.max(len - 44, 0));
                            flag = false;
                        } else {
                            fileOutputStream.write(b, 0, len);
                        }
                    }
                }
            }
            // If no input exists, fileInputStream is still null here, so this call throws and the
            // method returns false; otherwise the close in finally repeats these closes with no
            // effect.
            fileInputStream.close();
            fileOutputStream.close();

        } catch (Exception e) {
            // Any failure after the output is created is reported only as false, and the output
            // may be left partly written.
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
        return true;
    }

    /**
     * 合并文件，数据大小按test下的 下标.wav 文件计算
     *
     * @param ownPath     原文件的全路径 不带.wav
     * @param number      需要合并的文件个数
     * @return 合并是否成功
     */
    public static boolean combina(String ownPath, int number) {
        // Header sizes are summed from the same N.wav files whose data is copied below.
        int allCount = 0;
        // Same sizing pass as combin(String, int), so for the same inputs the header values and
        // output layout are identical.
        for (int i = 0; i < number; i++) {
            int index = i + 1;
            String tempPath = ownPath + "/test/" + index + ".wav";
            File file = new File(tempPath);
            if (file.exists()) {
                allCount = (int) (allCount + (file.length() - 44));
            }
        }

        File textfile = new File(ownPath + ".wav");
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (textfile.exists()) {
                textfile.delete();
            }
            textfile.createNewFile();

            try {
                fileOutputStream = new FileOutputStream(textfile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < number; i++) {
                int index = i + 1;
                String tempPath = ownPath + "/test/" + index + ".wav";
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    closeQuietly(fileInputStream);
                    // Unlike combin, opening an input has no local catch here, so a
                    // FileNotFoundException goes to the outer catch and the method returns false.
                    fileInputStream = new FileInputStream(tempFile);

                    byte[] b = new byte[1024 * 1024 * 2];
                    int len = 0;

                    boolean flag = true;
                    while ((len = fileInputStream.read(b)) != -1) {
                        // Header patch as in combin: offsets 4 to 7 get data + 36 and offsets 40
                        // to 43 get data, written once before any sample bytes.
                        if (allCount != 0) {
                            byte[] times = intToByte(allCount + 36);// 文件大小
                            byte[] dates = intToByte(allCount);// 数据大小
                            for (int i1 = 0; i1 < 4; i1++) {
                                b[4 + i1] = times[i1];
                                b[40 + i1] = dates[i1];
                            }
                            fileOutputStream.write(b, 0, 44);
                            allCount = 0;
                        }
                        if (flag) {
                            // 跳过每个文件自身的44字节头
                            fileOutputStream.write(b, 44, Math.max(len - 44, 0));
                            flag = false;
                        } else {
                            fileOutputStream.write(b, 0, len);
                        }
                    }
                }
            }
            fileInputStream.close();
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
        return true;
    }

    /**
     * 读取文件内容为字节数组
     *
     * @param filename 文件路径
     * @return 文件内容，读取失败时为null
     */

    public static byte[] getByteFromFile(String filename) {
        File file = new File(filename);
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            // The whole file is buffered in memory through 1 KB reads, so the returned array is as
            // large as the file.
            byte[] temp = new byte[1024];
            out = new ByteArrayOutputStream();
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                out.write(temp, 0, size);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, yields null, so callers must check the result
            // before use.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    // Closing a ByteArrayOutputStream has no effect, and the byte array has
                    // already been produced for the return.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 将int按小端序（低位字节在前）转为长度为4的byte数组
     * 用于写入wav头中的长度字段
     */
    private static byte[] intToByte(int length) {
        byte[] write_buffer = new byte[4];  //4个字节数据描述长度
        for (int i = 0; i < write_buffer.length; i++) {
            // Little-endian order: 2992 (0x0BB0) comes out as B0, 0B, 00, 00; four shifts cover
            // all 32 bits, so a negative value is encoded as its two's-complement bytes.
            write_buffer[i] = Integer.valueOf(length & 0xFF).byteValue(); //取最低字节
            length = length >> 8;  //高位移到低位
        }
        return write_buffer;
    }

    /**
     * @param ownPath     原文件的全路径，合并结果写入该目录下
     * @param list        test目录中需要合并的录音文件的下标们
     * @param combinCount 合并文件名称
     *                    例如list 1 3 4 5:
     *                    <p>
     *                    相应的文件是test目录下1.wav、3.wav、4.wav、5.wav
     * @return 合并是否成功
     */
    public static boolean combin(String ownPath, List<Integer> list, int combinCount) {
        int allCount = 0;
        // Inputs are taken in list order rather than as 1..n; an index listed twice is counted
        // twice and copied twice.
        int number = list.size();

        for (int i = 0; i < number; i++) {
            String tempPath = ownPath + "/test/" + list.get(i) + ".wav";
            File file = new File(tempPath);
            if (file.exists()) {
                allCount = (int) (allCount + (file.length() - 44));
            }
        }

        // Unlike the other merges, the output goes inside ownPath as combinCount.wav; for example,
        // combinCount 7 gives ownPath/7.wav.
        File textfile = new File(ownPath + "/" + combinCount + ".wav");
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (textfile.exists()) {
                textfile.delete();
            }
            textfile.createNewFile();

            try {
                fileOutputStream = new FileOutputStream(textfile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < number; i++) {
                String tempPath = ownPath + "/test/" + list.get(i) + ".wav";
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    closeQuietly(fileInputStream);
                    try {
                        fileInputStream = new FileInputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    byte[] b = new byte[1024 * 1024 * 2];
                    int len = 0;

                    boolean flag = true;
                    // Same header patch and 44-byte skip per file as combin(String, int); the
                    // header comes from the first existing file in list order.
                    while ((len = fileInputStream.read(b)) != -1) {
                        if (allCount != 0) {
                            byte[] times = intToByte(allCount + 36);// 文件大小
                            byte[] dates = intToByte(allCount);// 数据大小
                            for (int i1 = 0; i1 < 4; i1++) {
                                b[4 + i1] = times[i1];
                                b[40 + i1] = dates[i1];
                            }
                            fileOutputStream.write(b, 0, 44);
                            allCount = 0;
                        }
                        if (flag) {
                            // 跳过每个文件自身的44字节头
                            fileOutputStream.write(b, 44, Math.max(len - 44, 0));
                            flag = false;
                        } else {
                            fileOutputStream.write(b, 0, len);
                        }
                    }
                }
            }
            fileInputStream.close();
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
        return true;
    }

    /**
     * Null-safe close that logs an IOException instead of throwing it, so it can run in finally
     * blocks without changing the method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
