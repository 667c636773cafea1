package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xh.library.data.LibraryDataRepo;
import com.xh.module.launch.common.StudentRequestList;
import com.xh.module.launch.common.bean.UserAllInformation;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.manager.AppModuleManager;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.testsupport.StandInServer;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** J1's user-info step: what the start stores where the rest of the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class StudentRequestListTest {
    @Rule
    public StandInServer server = new StandInServer("stubs/server/data");

    @After
    public void tearDown() {
        System.clearProperty("xh.cpvd.user");
    }

    @Test
    public void userInfoIsStoredUnderTheKeysItsReadersUse() throws Exception {
        android.app.Application app = Shell.prepare(Shell.USER, true);
        com.google.gson.JsonObject info = Shell.route("GET /api/v5/user/{id}/subjects/{subject}");
        info.getAsJsonArray("appSettings").add(com.google.gson.JsonParser.parseString(
                "{\"id\":3,\"subjects\":3,\"type\":2,\"permissions\":\"{\\\"seaWorld\\\":1}\"}"));
        server.addData("{\"routes\":{\"GET /api/v5/user/{id}/subjects/{subject}\":" + info + "}}");
        LibraryDataRepo.init(app, KFileUtil.getBaseDatabasePath());
        AtomicReference<UserAllInformation> result = new AtomicReference<>();
        StudentRequestList.initUserAllInfo(new HttpCallBack<UserAllInformation>() {
            @Override
            public void netSuccess(UserAllInformation data) {
                result.set(data);
            }

            @Override
            public void netFailure(int code, String msg, Object data, String updateInfo) {
            }
        });
        Shell.idle(5000, () -> result.get() != null);

        assertNotNull(result.get());
        assertEquals(1, server.requests("GET", "/api/v5/user/1001/subjects/3").size());
        assertEquals(2, XHSPUtil.getInt("COURSE_GRADE"));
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
        Shell.prepare(Shell.USER, true);
        server.addData("{\"routes\":{\"GET /api/v5/user/{id}/subjects/{subject}\":{\"$error\":"
                + "{\"code\":10500520005,\"msg\":\"账号已在其他设备登录\"}}}}");
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AtomicReference<String> failure = new AtomicReference<>();
        StudentRequestList.initUserAllInfo(new HttpCallBack<UserAllInformation>() {
            @Override
            public void netSuccess(UserAllInformation data) {
            }

            @Override
            public void netFailure(int code, String msg, Object data, String updateInfo) {
                failure.set(msg);
            }
        });
        Shell.idle(5000, () -> Shell.dialog() != null);

        android.app.Dialog dialog = Shell.dialog();
        assertNotNull(dialog);
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).contains("账号已在其他设备登录"));
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "确定"));
        assertTrue(screen.isFinishing());
        assertEquals(null, failure.get());
    }
}
