/*
 * Sends requests through HttpEngin to the server rule, which answers from http.json, and checks
 * which callback each answer reaches. Data in a successful answer goes to success(), typed by the
 * callback's generic parameter. A server error code goes to failed() with isInnerError set and the
 * code and message in ErrorInfo. Callbacks arrive through the main looper, so each request is
 * followed by await, which idles that looper until the callback has stored its result.
 */
package com.xh.module_base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.bean.ErrorTypeOutputDTO;
import com.xh.networkclient.HttpRequest;
import com.xh.testsupport.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpEnginTest {
    /**
     * Serves the routes in http.json and records every request, so the test can count calls per
     * method and path.
     */
    @Rule
    public StandInServer server = new StandInServer("src/test/resources/server/http.json");

    @Test
    public void serverDataReachesSuccessAndServerCodeReachesFailure() throws Exception {
        AtomicReference<List<ErrorTypeOutputDTO>> types = new AtomicReference<>();
        // This overload takes the method as a string; the second request uses the
        // HttpRequest.RequestMethod enum instead.
        HttpEngin.httpReq(API.GET_ERROR_TYPE, null, "GET", new BaseRequestCallBack<List<ErrorTypeOutputDTO>>() {
            @Override
            public void success(List<ErrorTypeOutputDTO> data) {
                types.set(data);
            }
        });
        await(types);
        assertEquals(2, types.get().size());
        // The second entry of the list, which shows the list keeps the server's order.
        assertEquals("音频有误", types.get().get(1).getErrorName());

        AtomicReference<ErrorInfo> error = new AtomicReference<>();
        AtomicReference<Boolean> inner = new AtomicReference<>();
        HttpEngin.httpReq("/api/v1/user/1001/grade/8", null, HttpRequest.RequestMethod.POST, new BaseRequestCallBack<Object>() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void failed(int errorNo, String errorMsg, boolean isInnerError, ErrorInfo errorInfo) {
                // Only failed() is recorded; if the request reached success() instead, error stays
                // null and the assertions below fail.
                inner.set(isInnerError);
                error.set(errorInfo);
            }
        });
        await(error);
        assertTrue(inner.get());
        assertEquals(10500520005L, error.get().getCode());
        assertEquals("账号已在其他设备登录", error.get().getMsg());
        // Exactly one POST was recorded, so a failed answer is not sent again.
        assertEquals(1, server.requests("POST", "/api/v1/user/1001/grade/8").size());
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so posted
     * callbacks run. On timeout it returns quietly and the caller's next get() yields null.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
