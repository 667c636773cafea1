/*
 * Static guards that throw the matching runtime exception when a condition fails. The message is
 * formatted only on failure, so passing arguments costs no formatting work on success.
 */
package com.xh.module_seaworld.common.util;

import java.util.Locale;

/**
 * 参数、状态检查：条件不成立时抛出异常，消息中的 %s 依次由参数填入
 */
public class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression, String format, Object... args) {
        if (!expression) {
            // Formats with the default locale. A format with more placeholders than args throws a
            // format exception instead of the IllegalArgumentException.
            throw new IllegalArgumentException(String.format(Locale.getDefault(), format, args));
        }
    }

    public static void checkState(boolean expression, String format, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(Locale.getDefault(), format, args));
        }
    }

    /**
     * Returns its argument so that a value can be checked and assigned in one expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String format, Object... args) {
        if (reference == null) {
            throw new NullPointerException(String.format(Locale.getDefault(), format, args));
        }
        return reference;
    }

    /**
     * index 须在 [0, size] 内（可等于 size）
     */
    public static int checkPositionIndex(int index, int size, String desc) {
        // Example: size 3 accepts 0 to 3, where 3 is a valid insertion point, while 4 or -1
        // throws.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ", size " + size + ")");
        }
        return index;
    }
}
