/*
 * Checks under Robolectric that AppUtils acts on the activities the running application tracks.
 * The activity created last counts as current, and starting, toasting, finishing and exiting all
 * go through it. A call made on a worker thread only takes effect once the main looper is idled.
 */
package com.xh.module_base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xh.module_base.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The messages AppUtils posts reach the activities the application's lifecycle hooks track. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void messagesActOnTheCurrentActivity() {
        // Advances the main looper by 200 ms, so work queued while the application started has run
        // before any activity is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity created last becomes the current one, even though both are still alive.
        assertSame(second, AppUtils.getCurrentActivity());

        AppUtils.startActivity(Activity.class);
        // The start is recorded on the current activity, so that activity's shadow is the one to
        // read.
        Intent started = shadowOf(second).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());

        // Only the first argument is the shown text; the second does not reach the toast.
        AppUtils.showToast("saved", "ignored");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        AppUtils.killCurrentActivity();
        assertTrue(second.isFinishing());
        // Only the current activity is finished; the earlier one stays, so it is still there for
        // appExit below.
        assertFalse(first.isFinishing());

        AppUtils.appExit();
        assertTrue(first.isFinishing());
        // appExit finishes what is left and then kills the process, which ShadowProcess records
        // instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void workOffTheMainThreadIsPostedToIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(AppUtils::killCurrentActivity);
        worker.start();
        worker.join();
        // The call was posted to the main looper rather than run on the worker, so nothing has
        // finished until the looper is idled.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The lifecycle hooks that track activities belong to the application, so the run must use
        // XHApplication for the tests above to mean anything.
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.xh.alsstu.app.XHApplication);
    }
}
