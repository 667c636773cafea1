/*
 * Robolectric tests of the start in four account states, each running against the Shell rule's
 * default data. A signed-in start must reach MainActivity with one request per start call and no
 * toast. It must also leave the user's IDs and the category data where other screens read them. A
 * first user-info error must be retried from the dialog. A platform sign-out must show a notice
 * and close the screen. With no account, the app must exit before any request. info() reuses the
 * default user-info answer, so the retry returns what a normal start receives.
 */
package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.library.data.LibraryDataRepo;
import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.mvp.view.WelcomeActivity;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** J1: the start, signed in, signed out of the platform, and with no account on the device. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A route pattern whose placeholders match the concrete path /api/v5/user/1001/subjects/3
     * checked below.
     */
    private static final String ROUTE = "GET /api/v5/user/{id}/subjects/{subject}";

    @Rule
    public Shell shell = new Shell();

    @Test
    public void signedInStudentReachesTheMainScreenWithItsTabs() throws Exception {
        Shell.prepare(Shell.USER, true);
        Activity welcome = Shell.launch(WelcomeActivity.class, null).get();
        // Waits up to 20 seconds for the start's requests and then launches the activity it
        // starts.
        Activity main = Shell.follow(20000).get();

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(welcome.isFinishing());
        // The start asks exactly once for the user info and once for the phonetic symbols.
        assertEquals(1, shell.requests("GET", "/api/v5/user/1001/subjects/3").size());
        assertEquals(1, shell.requests("GET", "/api/v1/phonetic/symbol").size());
        List<String> texts = Shell.texts(main.getWindow().getDecorView());
        // The four bottom tab titles. The message lists every text when one is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的作业", "我的自练", "成长历程", "我的")));
        // the start's homework with its book, and the growth statistics; no error toast
        List<String> shown = Arrays.asList("Unit 1 Section A follow reading", "《English Grade 7 (Vol. 1)》", "79.5");
        // The homework card and the growth score arrive after their own requests, so the test
        // waits up to 5 seconds before asserting.
        Shell.idle(5000, () -> Shell.texts(main.getWindow().getDecorView()).containsAll(shown));
        assertTrue(Shell.texts(main.getWindow().getDecorView()).containsAll(shown));
        // Any toast here would be an error message from one of the start's requests.
        assertEquals(0, ShadowToast.shownToastCount());
        // kept where the rest of the app (subject, bookshelf, grow, practice tab) reads them
        assertEquals("1001", XHSPUtil.getString("usid"));
        // The school ID 10 and the user ID 1001 come from USER.
        assertEquals(10, XHSPUtil.getInt("school_id"));
        assertEquals(1, XHSPUtil.getInt("sdk1001"));
        assertEquals(301, UserInfoUtil.getClazzId());
        assertEquals("同步练习", LibraryDataRepo.appCategory().arrangeCategory().get(0).getCategoryName());
    }

    @Test
    public void refusedUserInfoIsRetriedFromTheDialog() throws Exception {
        // $seq answers the route call by call. The first call gets a 500 error, the second gets
        // the default user info, so only the retry can succeed.
        shell.addData("{\"routes\":{\"" + ROUTE + "\":{\"$seq\":[{\"$error\":{\"code\":10500520001,\"msg\":\"用户信息加载失败\","
                + "\"status\":500}}," + info() + "]}}}");
        Shell.prepare(Shell.USER, true);
        Shell.launch(WelcomeActivity.class, null);
        // Waits until the dialog showing the "重试" (retry) button is up, because a progress dialog
        // may be showing first.
        Shell.idle(5000, () -> Shell.dialog() != null && Shell.texts(Shell.dialog().getWindow().getDecorView()).contains("重试"));
        // On failure, the message lists the dialog's texts.
        assertTrue(Shell.texts(Shell.dialog().getWindow().getDecorView()).toString(), Shell.click(Shell.dialog().getWindow().getDecorView(), "重试"));

        assertEquals(MainActivity.class, Shell.follow(20000).get().getClass());
        // Two requests: the one that failed and the retry.
        assertEquals(2, shell.requests("GET", "/api/v5/user/1001/subjects/3").size());
    }

    @Test
    public void signedOutOfThePlatformGetsTheDialogAndTheScreenCloses() throws Exception {
        // The same student with loginStatus 0, signed out of the platform.
        Shell.prepare(Shell.USER.replace("\"loginStatus\":1", "\"loginStatus\":0"), true);
        Activity welcome = Shell.launch(WelcomeActivity.class, null).get();
        // Half a second for the start to read the account and show its notice.
        Shell.idle(500, null);

        Dialog dialog = Shell.dialog();
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).contains("请从智通云平台登录"));
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "恩,我知道了"));
        assertTrue(welcome.isFinishing());
        // No activity follows within half a second, and the server has received no request at all.
        assertNull(Shell.follow(500));
        assertTrue(shell.requests().size() == 0);
    }

    @Test
    public void noAccountAtAllExitsTheApp() throws Exception {
        // null clears the user property, so no account is present.
        Shell.prepare(null, true);
        Activity welcome = Shell.launch(WelcomeActivity.class, null).get();

        // The start finishes and kills the process during setup, with no dialog shown.
        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(Shell.dialog());
        assertTrue(shell.requests().size() == 0);
    }

    /**
     * Reads the user-info route's answer from the default server data file, so it must exist at
     * that path.
     */
    private static JsonObject info() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/default.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("routes").getAsJsonObject(ROUTE);
    }
}
