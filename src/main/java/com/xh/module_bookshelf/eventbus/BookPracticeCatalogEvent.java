/*
 * Wraps a single Intent, set once in the constructor and exposed only through its getter.
 */
package com.xh.module_bookshelf.eventbus;

import android.content.Intent;

public class BookPracticeCatalogEvent {
    private Intent intent;

    public BookPracticeCatalogEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
