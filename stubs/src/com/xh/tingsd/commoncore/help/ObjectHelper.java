// Stand-in for the maker's common-core library: reading stored JSON back as a sample value's type.
package com.xh.tingsd.commoncore.help;

public class ObjectHelper {
    /**
     * Parses the JSON text {@code json} as the class of {@code sample} (String, Boolean, Integer,
     * Long, Float, ...); null when the text is empty or does not parse as that type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T toType(String json, T sample) {
        if (sample == null) {
            return null;
        }
        try {
            return (T) JsonHelper.fromJson(json, sample.getClass());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
