package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;

import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.testsupport.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** J5: a control period covering now stops the app on the first screen checked after the start. */
@RunWith(RobolectricTestRunner.class)
public class TimeControlTest {
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    @After
    public void tearDown() {
        System.clearProperty("xh.cpvd.user");
    }

    @Test
    public void forbiddenPeriodExitsTheApp() throws Exception {
        server.addData("{\"routes\":{\"GET /api/v1/control/forbidTime\":{\"sceneTimes\":[{\"startTime\":\"00:00\","
                + "\"endTime\":\"23:59\",\"weekDays\":[],\"packageNames\":[\"com.xh.alsstu\"]}],\"longTimeMinutes\":0}}}");
        Shell.prepare(Shell.USER, true);
        ActivityController<? extends Activity> main = Shell.startToNext(WelcomeActivity.class);
        assertEquals(MainActivity.class, main.get().getClass());

        Dialog dialog = Shell.dialog();
        assertNotNull(dialog);
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).toString().contains("禁止使用本应用"));
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "退出"));
        assertTrue(main.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
