/*
 * Robolectric tests of the router deep link. The first test follows the chain SchemeActivity →
 * WelcomeActivity → SchemeActivity → BookDetailActivity in a process whose start has not run, and
 * checks that the book ID survives to the details screen. The second test checks the toast for a
 * route the app does not handle.
 */
package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.xh.module.launch.mvp.view.SchemeActivity;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2: the router deep link opens the book's details, through the start when it has not run yet. */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
    @Rule
    public Shell shell = new Shell();

    @Test
    public void bookLinkGoesThroughTheStartToTheBookDetails() throws Exception {
        Shell.prepare(Shell.USER, true); // a fresh process: the start has not run
        // A view intent for the router scheme with book ID 10001 in the query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("router:/book/details?bookId=10001"));
        // The manifest must resolve the link to SchemeActivity, otherwise launching it directly
        // below would prove nothing.
        assertEquals(SchemeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // SchemeActivity finishes during setup and hands on to the start, because the start has
        // not run yet.
        assertTrue(Shell.launch(SchemeActivity.class, link).get().isFinishing());
        assertEquals(WelcomeActivity.class, Shell.follow(2000).get().getClass());
        // After the start, the link is handed back to SchemeActivity, which then opens the details
        // screen.
        assertEquals(SchemeActivity.class, Shell.follow(20000).get().getClass());
        Activity details = Shell.follow(2000).get();
        assertEquals(BookDetailActivity.class, details.getClass());
        // The bookId from the link's query arrives as a string extra.
        assertEquals("10001", details.getIntent().getStringExtra("bookId"));
    }

    @Test
    public void linkTheAppCannotOpenSaysSo() throws Exception {
        Shell.prepare(Shell.USER, true);
        // This route is not one the app opens, so SchemeActivity only finishes and shows a toast.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("router:/book/list"));
        assertTrue(Shell.launch(SchemeActivity.class, link).get().isFinishing());
        // Waits up to 2 seconds for the toast to be posted.
        Shell.idle(2000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂不支持此跳转，请升级应用版本", ShadowToast.getTextOfLatestToast());
    }
}
