/*
 * Does exact decimal arithmetic on doubles: each operand becomes a BigDecimal through its
 * Double.toString text, so the binary rounding noise in the double is not carried into the result.
 * Division rounds HALF_UP, to two places by default or to a scale the caller gives.
 */
package com.xh.module_base.util;

import java.math.BigDecimal;

public class BigDecimalUtil {
    //默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;

    private BigDecimalUtil() {
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1
     * @param v2
     * @return 两个参数的和
     */

    public static BigDecimal add(double v1, double v2) {
        // Going through Double.toString makes add(0.1, 0.2) return 0.3 instead of
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2);
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1
     * @param v2
     * @return 两个参数的差
     */

    public static BigDecimal sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2);
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1
     * @param v2
     * @return 两个参数的积
     */

    public static BigDecimal mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2);
    }

    /**
     * 提供精确的除法运算，当发生除不尽的情况时，保留两位小数，
     * 以后的数字四舍五入。
     *
     * @param v1
     * @param v2
     * @return 两个参数的商
     */

    public static BigDecimal div(double v1, double v2) {
        // Rounds to two places HALF_UP, e.g. div(2, 3) gives 0.67; a zero divisor makes divide
        // throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal formatScale(double v1, int scale) {
        // BigDecimal.valueOf also uses the Double.toString form, so formatScale(2.345, 2) gives
        // 2.35.
        BigDecimal bigDecimal = BigDecimal.valueOf(v1);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal;
    }
}
