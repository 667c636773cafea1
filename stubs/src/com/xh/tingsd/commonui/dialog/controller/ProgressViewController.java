// Stand-in for the maker's common-UI library: a progress indicator with a message.
package com.xh.tingsd.commonui.dialog.controller;

import androidx.fragment.app.FragmentManager;

public interface ProgressViewController {
    /** Shows the progress with {@code msg}, or updates the message when it is showing. */
    void showController(FragmentManager manager, String msg);

    /** Changes the message; may be called from any thread. */
    void setMsg(String msg);

    void hideController();
}
