package com.xh.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.Shell;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.testsupport.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J3: the main screen's homework badge comes from the server; back twice leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    @After
    public void tearDown() {
        System.clearProperty("xh.cpvd.user");
    }

    @Test
    public void badgeShowsTheNewHomeworkCountAndBackTwiceExits() throws Exception {
        server.addData("{\"routes\":{\"GET /api/v1/homework/count/new\":3}}");
        Shell.prepare(Shell.USER, true);
        ActivityController<? extends Activity> main = Shell.startToNext(WelcomeActivity.class);
        assertEquals(MainActivity.class, main.get().getClass());
        Shell.idle(3000, () -> {
            TextView msg = ((CommonTabLayout) main.get().findViewById(R.id.nav_tab_layout)).getMsgView(0);
            return msg.getVisibility() == View.VISIBLE;
        });

        TextView badge = ((CommonTabLayout) main.get().findViewById(R.id.nav_tab_layout)).getMsgView(0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.shownToastCount() > 0);
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
