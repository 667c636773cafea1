/*
 * Deep-copies a Serializable object by writing it to an in-memory byte stream and reading a new
 * instance back, so the copy shares no mutable state with the source; any exception is printed and
 * null is returned.
 */
package com.xh.module_seaworld.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据对象clone工具类
 */
public class CloneUtils {
    // 将对象写到流里
    // 从流里读出来

    /**
     * 深克隆
     *
     *
     * @return T泛型
     */
    public static <T extends Serializable> T clone(T obj) {
        T clonedObj = null;
        try {
            // 通过字节存储,把原对象写入内存
            ByteArrayOutputStream baout = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baout);
            oos.writeObject(obj);
            oos.close();
            // 通过批字节存储，取得新对象
            ByteArrayInputStream bain = new ByteArrayInputStream(baout.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bain);
            // The unchecked cast holds because these bytes were produced from obj itself; if any
            // reachable field is not serializable, writeObject throws and the method returns null.
            clonedObj = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clonedObj;
    }
}
