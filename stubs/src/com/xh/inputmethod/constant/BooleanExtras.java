// Stand-in for the maker's inputmethod library: names of its boolean settings.
package com.xh.inputmethod.constant;

public class BooleanExtras {
    public static final String SUGGESTION_ENABLE = "suggestion_enable";
}
