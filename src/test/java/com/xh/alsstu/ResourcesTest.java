/*
 * A Robolectric test that reads resources through the library's R classes and the feature modules'
 * R classes inside the app's runtime. It checks that the IDs match, that the values resolve, and
 * that a feature module's dialog layout inflates and contains its pager view.
 */
package com.xh.alsstu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: the numbers of the hand-written R classes resolve, and an app layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pinnedNamesResolveToTheirNumbers() {
        // The library's dimension ID must equal the app R's ID of the same name, so both classes
        // carry one number.
        assertEquals(com.xh.library.resource.R.dimen.dp_10, R.dimen.dp_10);
        // dp_10 resolves to ten times the display density, for example 15 px at density 1.5. The
        // 0.01 tolerance absorbs float rounding.
        assertEquals(10f * context.getResources().getDisplayMetrics().density,
                context.getResources().getDimension(com.xh.library.resource.R.dimen.dp_10), 0.01f);
        // The expected value is an int literal with full alpha, compared with the resolved ARGB
        // color int.
        assertEquals(0xFFFF483F, context.getColor(com.xh.library.resource.R.color.red_ff483f));
        assertEquals("app_name", context.getResources().getResourceEntryName(com.obtaren.allgro.R.string.app_name));
        assertEquals(com.xh.tingsd.business.notice.R.id.iv_close, R.id.iv_close);
    }

    @Test
    public void appLayoutInflates() {
        // With a null parent, the layout inflates without parent layout params. Only its view tree
        // is checked.
        View v = LayoutInflater.from(context).inflate(com.xh.tingsd.business.notice.R.layout.business_notice_dialog_notice, null);
        assertNotNull(v.findViewById(com.xh.tingsd.business.notice.R.id.vp));
    }
}
