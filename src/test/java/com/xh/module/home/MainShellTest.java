/*
 * A single Robolectric journey that uses the Shell rule's server data plus one extra route. It
 * signs the student in, starts from WelcomeActivity and follows to MainActivity. It then reads the
 * first tab's badge, broadcasts a lost Wi-Fi connection and presses back twice. Every wait goes
 * through Shell.idle, so a step fails by assertion rather than by hanging.
 */
package com.xh.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J3: the main screen's homework badge comes from the server; a lost network asks to check it; back twice leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @Rule
    public Shell shell = new Shell();

    @Test
    public void badgeShowsTheNewHomeworkCountAndBackTwiceExits() throws Exception {
        // Adds an answer of 3 for the new-homework count route to the data the rule already
        // loaded.
        shell.addData("{\"routes\":{\"GET /api/v1/homework/count/new\":3}}");
        Shell.prepare(Shell.USER, true);
        Shell.launch(WelcomeActivity.class, null);
        // Waits up to 20 seconds for the next activity the start launches, then launches it as the
        // system would.
        Activity main = Shell.follow(20000).get();
        assertEquals(MainActivity.class, main.getClass());
        // The badge is the message view of tab 0 in the bottom navigation.
        TextView badge = ((CommonTabLayout) main.findViewById(R.id.nav_tab_layout)).getMsgView(0);
        // Gives the count request up to 3 seconds to answer and the badge to turn visible.
        Shell.idle(3000, () -> badge.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // connectivity lost: the check-net dialog
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, State.DISCONNECTED)));
        // Waits up to a second for the network receiver to show its dialog.
        Shell.idle(1000, () -> Shell.dialog() != null);
        assertTrue(Shell.texts(Shell.dialog().getWindow().getDecorView()).contains("网络已断开，请检查网络"));

        // The first back press only shows a toast. The second, sent straight after, finishes
        // MainActivity and kills the process, which Robolectric records instead of ending the JVM.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.shownToastCount() > 0);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
