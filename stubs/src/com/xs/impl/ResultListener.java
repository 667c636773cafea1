// Stand-in for the SingSound speech-evaluation SDK (com.xs): the engine's events. onReady after
// createEngine; onBegin when recording starts; onRecordingBuffer / onUpdateVolume while recording
// (recording thread); then, on the main thread, onRecordStop, onResult and onEnd.
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface ResultListener {
    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] buffer, int size);

    void onRecordLengthOut();

    void onReady();

    void onPlayCompeleted();

    void onRecordStop();
}
