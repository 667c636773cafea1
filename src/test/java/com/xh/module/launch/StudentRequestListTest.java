/*
 * A Robolectric test of the user-info request answered with error 10500520005.
 * StudentRequestList.initUserAllInfo is called directly while a bare activity is in front. The app
 * must show the server's message in a dialog, finish the front screen on confirm, and call neither
 * callback method.
 */
package com.xh.module.launch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.xh.module.launch.common.StudentRequestList;
import com.xh.module.launch.common.bean.UserAllInformation;
import com.xh.module_base.http.HttpCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1's user-info step: the server's "signed in on another device" answer warns and leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class StudentRequestListTest {
    @Rule
    public Shell shell = new Shell();

    @Test
    public void signedInElsewhereShowsTheWarningAndExits() throws Exception {
        // The route answers with code 10500520005 and the message that the account is signed in on
        // another device.
        shell.addData("{\"routes\":{\"GET /api/v5/user/{id}/subjects/{subject}\":{\"$error\":"
                + "{\"code\":10500520005,\"msg\":\"账号已在其他设备登录\"}}}}");
        Shell.prepare(Shell.USER, true);
        // A bare activity built with the test's launch helper. The test only checks that this
        // activity is finished.
        Activity screen = Shell.launch(Activity.class, null).get();
        // A one-element array, so the anonymous callback can record that it ran.
        boolean[] answered = new boolean[1];
        StudentRequestList.initUserAllInfo(new HttpCallBack<UserAllInformation>() {
            @Override
            public void netSuccess(UserAllInformation data) {
                answered[0] = true;
            }

            @Override
            public void netFailure(int code, String msg, Object data, String updateInfo) {
                answered[0] = true;
            }
        });
        // Waits up to 5 seconds for the warning dialog.
        Shell.idle(5000, () -> Shell.dialog() != null);

        Dialog dialog = Shell.dialog();
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).contains("账号已在其他设备登录"));
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "确定"));
        assertTrue(screen.isFinishing());
        // Neither netSuccess nor netFailure ran: the error is handled without reaching the caller.
        assertTrue("the caller hears nothing", !answered[0]);
    }
}
