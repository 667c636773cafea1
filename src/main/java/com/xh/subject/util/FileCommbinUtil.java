/*
 * Concatenates WAV recordings into one file, and AMR recordings likewise, by copying raw bytes.
 * The three WAV methods differ only in how they build the input paths and the target path. Each
 * one first sums, over the inputs that exist, the file length minus a 44-byte header. It then
 * writes a single 44-byte header taken from the first chunk read, with its size fields patched to
 * that sum, and appends each input with its own first 44 bytes dropped. intToByte supplies the
 * little-endian size bytes, and closeQuietly releases the streams when an exception ends the copy.
 */
package com.xh.subject.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileCommbinUtil {
    /**
     * The target is the first path's parent directory with ".wav" appended, so "/a/rec/1.wav" and
     * "/a/rec/2.wav" merge into "/a/rec.wav". Missing inputs are skipped in both passes. The
     * method returns false for a null list or for any exception during the copy.
     */
    public static boolean combin(List<String> paths) {
        if (paths == null) {
            return false;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File target = null;
        // Running total of data bytes: inputs of 1044 and 2044 bytes give 1000 + 2000 = 3000.
        int new_size = 0;
        for (String path : paths) {
            File f = new File(path);
            // Only the first path in the list decides the target, even if that file does not
            // exist.
            if(target==null){
                target = new File(f.getParent()+".wav");
            }
            if(f.exists()){
                new_size +=  (int)(f.length() - 44);
            }
        }
        try {
            // The old target is replaced, so the append-mode stream opened below starts writing at
            // offset 0.
            if (target.exists()) {
                target.delete();
            }
            target.createNewFile();

            fos = new FileOutputStream(target, true);
            for (String path : paths) {
                File f = new File(path);
                if(!f.exists()){
                    continue;
                }
                fis = new FileInputStream(f);
                // A 2 MiB buffer; a read may still return fewer bytes, so each file can take
                // several passes.
                byte[] buf = new byte[2097152];
                // Marks the first chunk of the current input, which is the only chunk that starts
                // with a header.
                boolean first = true;
                while (true) {
                    int len = fis.read(buf);
                    if (len == -1)
                        break;// 说明已经读完
                    int start = 0;

                    // 只写一次合并后的 wav 头，更新其中的长度字段
                    if(new_size != 0){
                        // The RIFF size field counts everything after its own 8 bytes, so it is
                        // the data size plus 36: 3000 gives 3036. new_size is reset below, so this
                        // header is written once, from the first input that yields a chunk. If
                        // every input is exactly 44 bytes, the sum stays 0 and no header is
                        // written.
                        byte[] content_byte = intToByte(new_size+36);
                        byte[] data_byte = intToByte(new_size);

                        // Overwrites bytes 4–7 (RIFF size) and 40–43 (data size) of the header in
                        // the buffer, which assumes the canonical 44-byte layout.
                        for(int ii= 0;ii<4;ii++){
                            buf[ii +4] = content_byte[ii];
                            buf[ii +40] = data_byte[ii];
                        }
                        fos.write(buf, 0, 44);
                        new_size = 0;
                    }

                    // 每个文件的第一段跳过 44 字节的头
                    if(first){
                        start=44;
                        first = false;
                    }else{
                        start =0;
                    }
                    // Math.max keeps the length from going negative when the first chunk is
                    // shorter than 44 bytes: len 30 with start 44 writes 0 bytes.
                    fos.write(buf, start, Math.max(len - start, 0));

                }
                // Each input is closed before the next one is opened.
                fis.close();
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            // The error is printed, both streams are released, and the method falls through to
            // return false.
            e.printStackTrace();
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return false;
    }

    /**
     * Same merge as combin(List), with the inputs fixed as path/test/1.wav through
     * path/test/num.wav, in numeric order. path "/x/rec" with num 3 reads "/x/rec/test/1.wav" to
     * "/x/rec/test/3.wav" and writes "/x/rec.wav".
     */
    public static boolean combina(String path,int num) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        int new_size = 0;
        for (int len = 0; len<num; len++) {
            String f_path = path + "/test/" + (len+1) + ".wav";
            File f = new File(f_path);
            if(f.exists()){
                new_size +=  (int)(f.length() - 44);
            }
        }
        try {
            File target = new File(path+".wav");
            if (target.exists()) {
                target.delete();
            }
            target.createNewFile();

            fos = new FileOutputStream(target, true);
            for (int len = 0; len<num; len++) {
                String f_path = path + "/test/" + (len+1) + ".wav";
                File f = new File(f_path);
                if(!f.exists()){
                    continue;
                }
                fis = new FileInputStream(f);
                byte[] buf = new byte[2097152];
                boolean first = true;
                while (true) {
                    int size = fis.read(buf);
                    if (size == -1)
                        break;// 说明已经读完
                    int start = 0;

                    if(new_size != 0){
                        byte[] content_byte = intToByte(new_size+36);
                        byte[] data_byte = intToByte(new_size);

                        for(int ii= 0;ii<4;ii++){
                            buf[ii +4] = content_byte[ii];
                            buf[ii +40] = data_byte[ii];
                        }
                        fos.write(buf, 0, 44);
                        new_size = 0;
                    }

                    if(first){
                        start=44;
                        first = false;
                    }else{
                        start =0;
                    }
                    fos.write(buf, start, Math.max(size - start, 0));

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
        }
        return false;
    }



    /**
     * Reads the whole file into memory in 1 KiB steps and returns the bytes, or null if opening or
     * reading throws. The finally block closes both streams again; by the Closeable contract,
     * closing an already closed stream has no effect.
     */
    public static byte[] getByteFromFile(String path){
        File file = new File(path);
        InputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] result = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            out = new ByteArrayOutputStream();
            while(true){
                int size = in.read(buf);
                if(size == -1){
                    break;
                }
                out.write(buf, 0, size);
            }
            result = out.toByteArray();
            out.close();
            in.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Little-endian encoding, as the WAV size fields need: 3036 = 0x0BDC becomes DC 0B 00 00.
     */
    private static byte[] intToByte(int i) {  //int变成byte[4]
        byte[] bt = new byte[4];
        for(int ii=0;ii<4;ii++){
            // Masks off the low byte, then shifts right by 8 so the next byte moves into position;
            // four passes cover all 32 bits.
            bt[ii] = ((Integer)(i & 0xff)).byteValue();
            i>>= 8;
        }
        return bt;
    }

    /**
     * A null argument is ignored, and an IOException is printed rather than thrown, so a caller
     * can go on to close its second stream.
     */
    private static void closeQuietly(Closeable c) {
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
     * Same merge again, with inputs dire/test/<id>.wav taken in list order and the target
     * dire/<last>.wav. dire "/x", ids [3, 1] and last 5 read "/x/test/3.wav" and then
     * "/x/test/1.wav" and write "/x/5.wav". The list size is read before the try block, so this
     * method does not catch that call.
     */
    public static boolean combin(String dire, List<Integer> paths,int last) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        int new_size = 0;
        int num = paths.size();
        for (int len = 0; len<num; len++) {
            String f_path = dire +  "/test/" + paths.get(len) + ".wav";
            File f = new File(f_path);
            if(f.exists()){
                new_size +=  (int)(f.length() - 44);
            }
        }
        try {
            File target = new File(dire + "/" +last + ".wav");
            if (target.exists()) {
                target.delete();
            }
            target.createNewFile();

            fos = new FileOutputStream(target, true);
            for (int len = 0; len<num; len++) {
                String f_path = dire +  "/test/" + paths.get(len) + ".wav";
                File f = new File(f_path);
                if (!f.exists()) {
                    continue;
                }
                fis = new FileInputStream(f);
                byte[] buf = new byte[2097152];
                boolean first = true;
                while (true) {
                    int size = fis.read(buf);
                    if (size == -1)
                        break;// 说明已经读完
                    int start = 0;

                    if(new_size != 0){
                        byte[] content_byte = intToByte(new_size+36);
                        byte[] data_byte = intToByte(new_size);

                        for(int ii= 0;ii<4;ii++){
                            buf[ii +4] = content_byte[ii];
                            buf[ii +40] = data_byte[ii];
                        }
                        fos.write(buf, 0, 44);
                        new_size = 0;
                    }

                    if(first){
                        start=44;
                        first = false;
                    }else{
                        start =0;
                    }
                    fos.write(buf, start, Math.max(size - start, 0));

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
        }
        return false;
    }

    /**
     * Concatenates AMR files. The first file is copied whole, and every later file drops its
     * 6-byte header. Any existing output is replaced. A failure on one input is printed and the
     * loop moves to the next. With isDelete set, the sources are removed afterwards, unless an
     * input failed.
     */
    public static void amrCombin(String[] paths, String outPath, boolean isDelete ){
        File file = new File(outPath);
        if(file.exists()){
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos=null;
        try {
            // If the output stream cannot be opened, the method returns before touching any input.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Set by any input that throws; it stops the sources from being deleted at the end.
        boolean failed = false;
        for (int i = 0 ; i<paths.length;i++) {
            byte[] buf ;
            File srcFile = new File(paths[i]);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(srcFile);
                // The buffer is sized to available() for the whole source file.
                int len = fis.available();
                buf = new byte[ len];
                // 除第一个文件外，跳过 6 字节的 amr 文件头
                int head = 6;
                if(i ==0){
                    while((fis.read(buf))>0) {
                        fos.write(buf, 0, len);
                    }
                }else{
                    // The len > head guard skips sources of 6 bytes or fewer, which add nothing,
                    // and each later write starts after the 6-byte header.
                    while(len > head && (fis.read(buf))!=-1) {
                        fos.write(buf, head, len - head);
                    }
                }
                // Flushing after each source pushes its bytes out before the next source is
                // opened.
                fos.flush();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fis);
                failed = true;
            }

        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // One failed input keeps every source file, so nothing is lost when the output is
        // incomplete.
        if(isDelete && !failed){
            for (String path : paths) {
                File f = new File(path);
                if(f.exists()){
                    f.delete();
                }
            }
        }

    }
}
