package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.testsupport.StandInServer;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J1: the start, signed in and not. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    @After
    public void tearDown() {
        System.clearProperty("xh.cpvd.user");
    }

    @Test
    public void signedInStudentReachesTheMainScreenWithItsTabs() throws Exception {
        Shell.prepare(Shell.USER, true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<? extends Activity> next = Shell.follow(20000);

        assertNotNull(next);
        assertEquals(MainActivity.class, next.get().getClass());
        assertTrue(welcome.get().isFinishing());
        assertEquals(1, server.requests("GET", "/api/v5/user/1001/subjects/3").size());
        assertEquals(1, server.requests("GET", "/api/v1/phonetic/symbol").size());
        List<String> texts = Shell.texts(next.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的作业", "我的自练", "成长历程", "我的")));
        // kept where the subject, bookshelf and sea-world code reads them
        assertEquals("1001", XHSPUtil.getString("usid"));
        assertEquals(10, XHSPUtil.getInt("school_id"));
        assertEquals(1, XHSPUtil.getInt("sdk1001"));
        assertEquals(2, XHSPUtil.getInt("COURSE_GRADE"));
    }

    @Test
    public void nobodySignedInGetsTheDialogAndTheScreenCloses() throws Exception {
        Shell.prepare(null, true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Shell.idle(500, null);

        Dialog dialog = Shell.dialog();
        assertNotNull(dialog);
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).contains("请从智通云平台登录"));
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "恩,我知道了"));
        assertTrue(welcome.get().isFinishing());
        assertNull(Shell.follow(500));
        assertTrue(server.requests("GET", "/api/v5/user/1001/subjects/3").isEmpty());
    }
}
