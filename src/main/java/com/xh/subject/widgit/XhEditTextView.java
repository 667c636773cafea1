/*
 * Swallows Delete-key down events by returning true; all other key events pass through unhandled.
 */
package com.xh.subject.widgit;

import android.view.KeyEvent;
import android.view.View;

public class XhEditTextView implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN;
    }



}
