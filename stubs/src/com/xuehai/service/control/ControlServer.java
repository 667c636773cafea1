// Stand-in for the launcher platform's time-control service: loads and applies the time control.
package com.xuehai.service.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time control of the control platform (server type {@value #SERVER_TYPE}):
 * {@code GET /api/v1/control/forbidTime?schoolId={schoolId}&userId={userId}} answers a
 * {@link ForbidTime}. The last answer is kept and checked by {@link #checkCustomControlAndShow}.
 */
public class ControlServer {
    public static final String SERVER_TYPE = "SB103015";
    public static final String PATH = "/api/v1/control/forbidTime?schoolId=%d&userId=%d";

    private static final ControlServer INSTANCE = new ControlServer();

    private volatile ForbidTime forbidTime;
    private final long startedAt = SystemClock.elapsedRealtime();
    private AlertDialog showing;
    private boolean longTimeReminded;

    public static ControlServer getInstance() {
        return INSTANCE;
    }

    /** Loads the student's time control; the callback (may be null) gets the answer. */
    public void reqControlData(Context context, int schoolId, long userId,
                               final XHRequestCallBack.HttpCallBack<ForbidTime> callBack) {
        XHRequestOkHttpProxy.createOkHttp()
                .setServerType(SERVER_TYPE)
                .setUrl(String.format(Locale.US, PATH, schoolId, userId))
                .setMethod("GET")
                .setExchangeToMainThread(true)
                .setCallback(new XHRequestCallBack.HttpCallBack<ForbidTime>() {
                    @Override
                    public void success(ForbidTime response) {
                        forbidTime = response;
                        if (callBack != null) {
                            callBack.success(response);
                        }
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (callBack != null) {
                            callBack.failed(code, msg);
                        }
                    }
                })
                .request();
    }

    /**
     * Checks the loaded time control for {@code packageName} now and, when the app is under
     * control, shows the control dialog on {@code activity}.
     */
    public void checkCustomControlAndShow(Activity activity, String packageName, ControlSwitch controlSwitch,
                                          ControlDialog.ControlCallBack callBack) {
        ForbidTime data = forbidTime;
        if (data == null || controlSwitch == null || (showing != null && showing.isShowing())) {
            return;
        }
        Calendar now = Calendar.getInstance();
        ForbidTime.Period scene = controlSwitch.scene ? data.sceneAt(now, packageName) : null;
        if (scene != null) {
            showing = ControlDialog.show(activity, "当前时段（" + scene.getStartTime() + "-" + scene.getEndTime()
                    + "）禁止使用本应用", true, callBack);
        } else if (controlSwitch.nightForbid && data.nightAt(now)) {
            showing = ControlDialog.show(activity, "夜间（" + data.getNightTime().getStartTime() + "-"
                    + data.getNightTime().getEndTime() + "）禁止使用本应用", true, callBack);
        } else if (controlSwitch.longTime && !longTimeReminded && data.getLongTimeMinutes() > 0
                && SystemClock.elapsedRealtime() - startedAt >= data.getLongTimeMinutes() * 60_000L) {
            longTimeReminded = true;
            showing = ControlDialog.show(activity, "已连续使用" + data.getLongTimeMinutes() + "分钟，请注意休息", false, callBack);
        }
    }
}
