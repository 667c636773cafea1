/*
 * Presenter contract with a single Bundle-driven initialisation step.
 */
package com.xh.module_bookshelf.book.presenter;

import android.os.Bundle;

public interface IBookPre {
    void init(Bundle bundle);
}
