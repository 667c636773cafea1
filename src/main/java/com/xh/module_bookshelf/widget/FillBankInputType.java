/*
 * Declares two int constants, 0 and 1, and a source-retained empty annotation for tagging
 * fill-in-bank type values.
 */
package com.xh.module_bookshelf.widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FillBankInputType {

    public static final int FILL_IN_BANK = 0;
    public static final int SHOW_FILL_IN_BANK = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FillInBankType {
    }
}
