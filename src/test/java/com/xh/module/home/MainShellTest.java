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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J3: the main screen's homework badge comes from the server; back twice leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @Rule
    public Shell shell = new Shell();

    @Test
    public void badgeShowsTheNewHomeworkCountAndBackTwiceExits() throws Exception {
        shell.addData("{\"routes\":{\"GET /api/v1/homework/count/new\":3}}");
        Shell.prepare(Shell.USER, true);
        Shell.launch(WelcomeActivity.class, null);
        Activity main = Shell.follow(20000).get();
        assertEquals(MainActivity.class, main.getClass());
        TextView badge = ((CommonTabLayout) main.findViewById(R.id.nav_tab_layout)).getMsgView(0);
        Shell.idle(3000, () -> badge.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.shownToastCount() > 0);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
