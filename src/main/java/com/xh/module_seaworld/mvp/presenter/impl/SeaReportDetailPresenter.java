/*
 * Backs the report detail screen: once SeaIMService connects, it reads the dialogue list held by
 * the service and shows it, and it closes the screen if no service instance was obtained. A
 * PlayerCallback is registered with the shared MediaWraper at construction and removed in release,
 * which also unbinds the service. play and onPause start and stop playback of a dialogue's
 * recorded audio.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.xh.module_base.service.PlayerCallback;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.module_seaworld.common.services.SeaIMService;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.mvp.presenter.ISeaReportDetailPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaReportDetailView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class SeaReportDetailPresenter extends XhBasePresenter<ISeaReportDetailView> implements ISeaReportDetailPresenter {
    private ServiceConnection conn;
    private SeaIMService seaIMService;
    /**
     * Kept so that release removes exactly the listener added in the constructor; its overrides
     * only defer to PlayerCallback's own handling.
     */
    private PlayerCallback playerCallback;

    public SeaReportDetailPresenter() {
        initMediaWraper();
    }

    private void initMediaWraper() {
        MediaWraper.addListener(playerCallback = new PlayerCallback() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                super.onCompletion(mp);
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }

            @Override
            public void onStop() {
                super.onStop();
            }
        });
    }


    @Override
    public void initData() {
        Intent intent = new Intent(XhBaseApplication.mContext, SeaIMService.class);
        SeaWorldUtils.bindService(intent, getServiceConnection());
    }

    private ServiceConnection getServiceConnection() {
        if (conn == null) {
            conn = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    seaIMService = ((SeaIMService.MyBinder) service).getService();
                    setData();
                }
            };
        }
        return conn;
    }

    /**
     * Runs from onServiceConnected. A null service finishes the view instead of showing an empty
     * list, so the view is expected to be an Activity.
     */
    public void setData() {
        if (seaIMService == null) {
            if (mView != null) {
                ((Activity) mView).finish();
            }
            return;
        }
        // Reads the list that SeaDialogueDetailPresenter passes to the same service through
        // setIMData.
        List<XHDialogueEntity> datas = seaIMService.getIMData();
        if (mView != null) {
            mView.updateUI(datas);
        }
    }

    public void onPause() {
        MediaWraper.stop();
    }

    public void release() {
        MediaWraper.removeListener(playerCallback);
        SeaWorldUtils.unBindService(conn);
    }

    /**
     * Plays the path from getMyAudioPath; onPause stops it through the same MediaWraper.
     */
    public void play(XHDialogueEntity mXHDialogueEntity) {
        MediaWraper.play(mXHDialogueEntity.getMyAudioPath());
    }
}
