// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): the evaluation's events. onVolumeChanged
// comes from the recording thread, the others on the main thread.
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);

    void onEvaluationError(TAIOralEvaluationData data, TAIError error);

    void onFinalEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);

    void onEndOfSpeech(boolean isSpeak);

    void onVolumeChanged(int volume);
}
