package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.library.data.LibraryDataRepo;
import com.xh.module.launch.common.StudentRequestList;
import com.xh.module.launch.common.bean.UserAllInformation;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.manager.AppModuleManager;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

/** J1's user-info step: what the start stores where the rest of the app reads it, and the signed-elsewhere answer. */
@RunWith(RobolectricTestRunner.class)
public class StudentRequestListTest {
    private static final String ROUTE = "GET /api/v5/user/{id}/subjects/{subject}";

    @Rule
    public Shell shell = new Shell();

    private final AtomicReference<Object> result = new AtomicReference<>();

    private void request() {
        StudentRequestList.initUserAllInfo(new HttpCallBack<UserAllInformation>() {
            @Override
            public void netSuccess(UserAllInformation data) {
                result.set(data);
            }

            @Override
            public void netFailure(int code, String msg, Object data, String updateInfo) {
                result.set(msg);
            }
        });
    }

    @Test
    public void userInfoIsStoredUnderTheKeysItsReadersUse() throws Exception {
        JsonObject info = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/default.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("routes").getAsJsonObject(ROUTE);
        info.getAsJsonArray("appSettings").add(JsonParser.parseString(
                "{\"id\":3,\"subjects\":3,\"type\":2,\"permissions\":\"{\\\"seaWorld\\\":1}\"}"));
        shell.addData("{\"routes\":{\"" + ROUTE + "\":" + info + "}}");
        LibraryDataRepo.init(Shell.prepare(Shell.USER, true), KFileUtil.getBaseDatabasePath());
        request();
        Shell.idle(5000, () -> result.get() != null);

        assertTrue(result.get() instanceof UserAllInformation);
        assertEquals("{\"seaWorld\":1}", XHSPUtil.getString("student_permission"));
        assertEquals(2, UserInfoUtil.getGrade());
        assertEquals(301, UserInfoUtil.getClazzId());
        assertTrue(XHSPUtil.getString("CLASS_INFO").contains("Class 3"));
        assertTrue(AppModuleManager.get().isShowMyHomeWork());
        assertEquals(1, LibraryDataRepo.appCategory().arrangeCategory().size());
        assertEquals("同步练习", LibraryDataRepo.appCategory().arrangeCategory().get(0).getCategoryName());
    }

    @Test
    public void signedInElsewhereShowsTheWarningAndExits() throws Exception {
        shell.addData("{\"routes\":{\"" + ROUTE + "\":{\"$error\":{\"code\":10500520005,\"msg\":\"账号已在其他设备登录\"}}}}");
        Shell.prepare(Shell.USER, true);
        Activity screen = Shell.launch(Activity.class, null).get();
        request();
        Shell.idle(5000, () -> Shell.dialog() != null);

        Dialog dialog = Shell.dialog();
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).contains("账号已在其他设备登录"));
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "确定"));
        assertTrue(screen.isFinishing());
        assertNull(result.get());
    }
}
