/*
 * String keys APPCATELOG, labelid and label, each equal to its field name.
 */
package com.xh.module.grow.common;

public class Params {
    public static String APPCATELOG = "APPCATELOG";
    public static String labelid = "labelid";
    public static String label = "label";
}
