/*
 * Presenter contract with one step that initialises from a Bundle.
 */
package com.xh.alsstu.self.presenter;

import android.os.Bundle;

public interface IPracticeListPre {
    void init(Bundle bundle);
}
