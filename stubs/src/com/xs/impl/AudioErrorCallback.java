// Stand-in for the SingSound speech-evaluation SDK (com.xs): the microphone could not record.
package com.xs.impl;

public interface AudioErrorCallback {
    void onAudioError(int errorCode);
}
