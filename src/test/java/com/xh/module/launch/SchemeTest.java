package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.xh.module.launch.manager.SchemeExternalManager;
import com.xh.module.launch.mvp.view.SchemeActivity;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity;
import com.xh.testsupport.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** J2: the router deep link opens the book's details, through the start when it has not run yet. */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    @After
    public void tearDown() {
        System.clearProperty("xh.cpvd.user");
    }

    @Test
    public void bookLinkGoesThroughTheStartToTheBookDetails() throws Exception {
        Application app = Shell.prepare(Shell.USER, true);
        Field hasInit = SchemeExternalManager.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(SchemeExternalManager.get(), false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("router:/book/details?bookId=10001"));
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), handler.activityInfo.name);

        ActivityController<SchemeActivity> scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup();
        assertTrue(scheme.get().isFinishing());
        ActivityController<?> welcome = Shell.follow(2000);
        assertEquals(WelcomeActivity.class, welcome.get().getClass());
        ActivityController<?> again = Shell.follow(20000);
        assertEquals(SchemeActivity.class, again.get().getClass());
        ActivityController<?> details = Shell.follow(2000);
        assertEquals(BookDetailActivity.class, details.get().getClass());
        assertEquals("10001", details.get().getIntent().getStringExtra("bookId"));
    }
}
