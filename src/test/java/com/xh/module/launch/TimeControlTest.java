/*
 * A Robolectric test of the usage-control rule. Server data adds a scene for this package from
 * 00:00 to 23:59. After the start reaches MainActivity, the dialog must name the ban, and its exit
 * button must finish the screen and kill the process.
 */
package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;

import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.mvp.view.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** J5: a control period covering now stops the app on the first screen checked after the start. */
@RunWith(RobolectricTestRunner.class)
public class TimeControlTest {
    @Rule
    public Shell shell = new Shell();

    @Test
    public void forbiddenPeriodExitsTheApp() throws Exception {
        // One scene for package com.xh.alsstu, with an empty weekDays list and a longTimeMinutes
        // of 0. The test relies on this period covering the time it runs.
        shell.addData("{\"routes\":{\"GET /api/v1/control/forbidTime\":{\"sceneTimes\":[{\"startTime\":\"00:00\","
                + "\"endTime\":\"23:59\",\"weekDays\":[],\"packageNames\":[\"com.xh.alsstu\"]}],\"longTimeMinutes\":0}}}");
        Shell.prepare(Shell.USER, true);
        Shell.launch(WelcomeActivity.class, null);
        // The check happens once MainActivity is up, not during the welcome screen.
        Activity main = Shell.follow(20000).get();
        assertEquals(MainActivity.class, main.getClass());

        // The last dialog still showing is the control dialog.
        Dialog dialog = Shell.dialog();
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).toString().contains("禁止使用本应用"));
        // "退出" (exit) is the button that stops the app.
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "退出"));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
