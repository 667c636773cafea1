package com.xh.module_base.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.xh.module_base.util.StringUtil;

/**
 * 对象传输的代理
 */
public class DataPorterHelper {

    /**
     * This is one static, in-memory store for the whole process. Keys put in an Intent or Bundle
     * resolve only while the process lives.
     */
    private static final DataPorter DATA_PORTER = new DataPorterImpl();

    /**
     * 通过一个key来获取对象，同一个key能且只能读出一次对象
     *
     * @param key 获取到时的key
     * @return 若key存在则返回对应对象，若不存在则返回null
     */
    public static <T> T get(String key) {
        return DATA_PORTER.get(key);
    }

    /**
     * 从intent中获取一个临时对象，同一个对象能且只能读出一次
     *
     * @param name   对象在intent中的key名
     * @param intent 包含被传输的对象的intent
     * @return 若key存在则返回对应对象，若不存在则返回null
     */
    public static <T> T getFromIntent(String name, Intent intent) {
        T result = null;
        // getExtras() returns null when the intent has no extras. In that case the result is null.
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            result = getFromBundle(name, bundle);
        }

        return result;
    }

    /**
     * 从bundle中获取一个临时对象，同一个对象能且只能读出一次
     *
     * @param name   对象在bundle中的key名
     * @param bundle 包含被传输的对象的bundle
     * @return 若key存在则返回对应对象，若不存在则返回null
     */
    public static <T> T getFromBundle(String name, Bundle bundle) {
        T result = null;
        // The bundle holds only the key string. A missing or empty key returns null without
        // touching the store.
        String key = bundle.getString(name);

        if (StringUtil.isNotEmpty(key)) {
            result = get(key);
        }

        return result;
    }

    /**
     * 将一个对象存入临时存储仓库
     *
     * @param object 需要存入的对象
     * @return 存入的时候为该对象分配的key，用于取出该对象
     */
    public static String save(Object object) {
        return DATA_PORTER.put(object);
    }

    /**
     * 将一个对象存入临时仓库，并将分配到的key存入bundle的指定字段，用于跨Activity或Fragment传递
     *
     * @param object        待存入临时仓库的对象
     * @param saveToBundle  用于存储对应key的bundle
     * @param saveToFileKey 对应的key存入bundle中的key名
     */
    public static void saveToBundle(Object object, String saveToFileKey, Bundle saveToBundle) {
        // The argument order differs from saveToIntent: here it is object, key, bundle.
        saveToBundle.putString(saveToFileKey, DATA_PORTER.put(object));
    }

    /**
     * 将一个对象存入临时仓库，并将分配到的key存入Intent的指定字段，用于跨组件传递
     *
     * @param object        待存入临时仓库的对象
     * @param saveToIntent  用于存储对应key的intent
     * @param saveToFileKey 对应的key存入intent中的key名
     */
    public static void saveToIntent(String saveToFileKey, Object object, Intent saveToIntent) {
        saveToIntent.putExtra(saveToFileKey, DATA_PORTER.put(object));
    }


    /**
     * 数据代理类，仅仅是定义了代理相关的数据和实现
     */

    public static class DataPorterImpl implements DataPorter {

        /** 对象仓库 */
        private SparseArray<Object> warehouse = new SparseArray<>();

        /** 当前对象仓库的对象是操作计数*/
        private int modCount = -1;

        /**
         * put and get are synchronized on the same instance, so counter updates and removals never
         * interleave.
         */
        @Override
        public synchronized <T> T get(String key) {
            T result = null;

            try {
                // A null or non-numeric key throws here. The exception is caught, so get returns
                // null.
                int hashCode = Integer.valueOf(key);
                result = (T) warehouse.get(hashCode);
                // Removing only on a hit makes each key readable once. A stored null looks like a
                // missing key and is never removed.
                if (result != null) {
                    warehouse.remove(hashCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public synchronized String put(Object object) {
            // modCount starts at -1, so keys are "0", "1", "2"… in put order. It wraps to negative
            // after Integer.MAX_VALUE puts.
            ++modCount;
            warehouse.put(modCount, object);
            return String.valueOf(modCount);
        }
    }

    /**
     * 数据代理
     */
    public interface DataPorter {

        /**
         * 获取数据
         *
         * @param key 数据对应的key
         * @return 返回对应的数据，若key错误则返回null，泛型T用于数据类型转换
         */
        <T> T get(String key);

        /**
         * 存入数据
         *
         * @param object 待存入的数据
         * @return 返回该数据对应的key
         */
        String put(Object object);
    }

}
