/*
 * Process-wide singleton that holds decoded bitmaps and the current question set. Bitmaps live in
 * an access-ordered LinkedHashMap whose running byte total, row bytes times height, is checked
 * after each put; least recently accessed entries are dropped until the total is back within
 * 20,000,000 bytes. One extra bitmap pinned by addNotRemove sits outside that map and is looked up
 * first by get. The questions map is only stored and handed out, except that resetQuestionScore
 * zeroes its scores in place.
 */
package com.xh.module_bookshelf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryCache {
    private  static  MemoryCache cache;

    /**
     * The third constructor argument true makes iteration follow access order, oldest access
     * first, which checkSize depends on; synchronization covers single calls only.
     */
    public Map<String, Bitmap> gridviewBitmapCaches = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    /**
     * Pinned bitmap and its key, outside the size count and never evicted by checkSize.
     */
    private Bitmap bitmap;
    private String id;

    /*
    * 缓存不是只保一个图片,而是有根据内存大小进行缓存
    * */

    private MemoryCache(){
    }

    /**
     * Returns the cached bitmap for key if it exists and is not recycled; otherwise decodes string
     * as Base64 image bytes, stores the result through put and returns it. A blank key gives null;
     * an undecodable image yields null, which is still stored, and a Base64 exception returns the
     * earlier lookup result. Needs getInstance to have run so that cache is set.
     */
    public Bitmap stringtoBitmap(String key ,String string) {
        Bitmap bitmap;
        if (key == null|| "".equals(key)){
            return null;
        }
        // Same lock object that getInstance uses while creating the instance.
        synchronized (MemoryCache.class){
            bitmap = cache.get(key);
            if(bitmap != null && !bitmap.isRecycled()){
                return bitmap;
            }
            try {
                Bitmap bitmapandroid = bitmap;
                byte[] bitmapBytes = BitmapToBytesUtil.bitmapToBytes(bitmapandroid);
                //将字符串转换成Bitmap类型
                bitmapBytes = Base64.decode(string, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                cache.put(key, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    private long size = 0;// current allocated size
    /**
     * 20,000,000 bytes; checkSize compares size against it.
     */
    private long limit = 1000000 * 20;// max memory

    public static MemoryCache getInstance(){
        if(cache == null){
            synchronized(MemoryCache.class) {
                if(cache == null){
                    cache = new MemoryCache();
                }
            }
        }
        return cache;
    }

    /** 只增加 不移除
     * @param id
     * @param bitmap
     */
    public void addNotRemove(String id, Bitmap bitmap){
        this.id = id;
        if (this.bitmap != null && this.bitmap != bitmap){
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }


    private Map<Integer, List<Questions>> questions;

    public void saveQuestion(Map<Integer, List<Questions>> questions) {
        this.questions = questions;
    }

    public void removeQuestion(){
        questions = null;
    }

    public Map<Integer, List<Questions>> getQuestions(){
        return questions;
    }

    /**
     * Reported in thousands of bytes, e.g. 2,500,000 bytes gives 2500.
     */
    public long getSize() {
        return size/1000;
    }

    /**
     * The removed bitmap is recycled, so any view still showing it must drop it first.
     */
    public void remove(String key){
        Bitmap bitmap = gridviewBitmapCaches.get(key);
        if(bitmap != null){
            size -=getSizeInBytes(gridviewBitmapCaches.get(key));
            gridviewBitmapCaches.remove(key);
            bitmap.recycle();
        }
    }

    public void remove(List<String> keys){
        if(keys != null){
            for(String key : keys){
                remove(key);
            }
        }
    }

    /**
     * Unlike remove, entries are dropped without recycle; System.gc only requests a collection.
     */
    public void clear() {
        Iterator<Map.Entry<String, Bitmap>> iterator = gridviewBitmapCaches.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Bitmap> next = iterator.next();
            size -= getSizeInBytes(next.getValue());
            try {
                iterator.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
    }

    /**
     * E.g. a 100×100 ARGB_8888 bitmap has 400 row bytes, giving 40,000 bytes.
     */
    long getSizeInBytes(Bitmap bitmap) {
        if(bitmap == null)
            return 0;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Replacing a key subtracts the old size first so nothing is counted twice; the old bitmap is
     * not recycled. E.g. a total of 15 MB plus an 8 MB put gives 23 MB, so checkSize evicts the
     * oldest entries.
     */
    public void put(String key, Bitmap value){
        try{
            if(gridviewBitmapCaches.containsKey(key)){
                size -= getSizeInBytes(gridviewBitmapCaches.get(key));
            }
            gridviewBitmapCaches.put(key, value);
            size += getSizeInBytes(value);
            checkSize();
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    /**
     * The entry just put is the most recent, so it is evicted only if every older entry is gone
     * and the total is still above the limit.
     */
    private void checkSize() {
        if(size > limit){
            Iterator<Map.Entry<String, Bitmap>> iter = gridviewBitmapCaches.entrySet().iterator();//least recently accessed item will be the first one iterated
            while(iter.hasNext()){
                Map.Entry<String, Bitmap> entry = iter.next();
                size-=getSizeInBytes(entry.getValue());
                iter.remove();
                if(size<=limit)
                    break;
            }
        }
    }

    /**
     * The pinned key is checked first: a null or recycled pinned bitmap returns null even if the
     * map holds that key. Otherwise the map lookup also refreshes the access order.
     */
    public Bitmap get(String id){
        try{
            if(id.equals(this.id)){
                if (bitmap == null || bitmap.isRecycled()) {
                    return null;
                }
                return bitmap;
            }
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        return gridviewBitmapCaches.get(id);
    }



    /**
     * Only leaf scores change: a question with sons has each son set to 0, and a question without
     * sons is set to 0 itself. The event is logged even when there are no questions.
     */
    public void resetQuestionScore() {
        UserEventUtil.printEventLog("用户点击了全部重做,重置所有题目的得分为零");
        if (CollectionUtil.isMapEmpty(questions)) {
            return;
        }
        Set<Map.Entry<Integer, List<Questions>>> entries = questions.entrySet();
        Iterator<Map.Entry<Integer, List<Questions>>> gotoScoreDetailIterator = entries.iterator();

        while (gotoScoreDetailIterator.hasNext()) {
            Map.Entry<Integer, List<Questions>> next = gotoScoreDetailIterator.next();
            List<Questions> questions = next.getValue();
            if (CollectionUtil.isListEmpty(questions)) {
                continue;
            }
            for (Questions question : questions) {
                List<Questions> sons = question.getSons();
                if (CollectionUtil.isListNotEmpty(sons)) {
                    for (Questions question2 : sons) {
                        question2.setQuestionScore(0.0f);
                    }
                } else {
                    question.setQuestionScore(0.0f);
                }
            }

        }
    }
}
