/*
 * Maps the six statistic period codes to their Chinese display labels, building the lookup table
 * once when the class loads. Callers pick a code from Type and get its label with getTypeName.
 */
package com.xh.module.grow.mvp.model.bean;

import java.util.HashMap;

public final class StatisticSearchType {

    private static HashMap<Integer, String> typePool;

    static {
        typePool = new HashMap<>();
        typePool.put(Type.THE_WEEK, TypeName.THE_WEEK);
        typePool.put(Type.LAST_WEEK, TypeName.LAST_WEEK);
        typePool.put(Type.THE_MONTH, TypeName.THE_MONTH);
        typePool.put(Type.LAST_MONTH, TypeName.LAST_MONTH);
        typePool.put(Type.THE_TERM, TypeName.THE_TERM);
        typePool.put(Type.LAST_TERM, TypeName.LAST_TERM);
    }

    /**
     * Returns the shared map itself, so a put or remove by any caller also changes what
     * getTypeName returns everywhere.
     */
    public static HashMap<Integer, String> getDefault() {
        return typePool;
    }

    /**
     * Returns null for a code with no entry, such as 0 or 7.
     */
    public static String getTypeName(int type) {
        return typePool.get(type);
    }

    public static class TypeName {
        public static final String THE_WEEK = "本周";
        public static final String LAST_WEEK = "上周";
        public static final String THE_MONTH = "本月";
        public static final String LAST_MONTH = "上月";
        public static final String THE_TERM = "本学期";
        public static final String LAST_TERM = "上学期";
    }

    public static class Type {
        public static final int THE_WEEK = 1;
        public static final int LAST_WEEK = 2;
        public static final int THE_MONTH = 3;
        public static final int LAST_MONTH = 4;
        public static final int THE_TERM = 5;
        public static final int LAST_TERM = 6;
    }
}
