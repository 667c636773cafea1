// Stand-in for the SingSound speech-evaluation SDK (com.constraint): the audio format recorded.
package com.constraint;

public enum AudioTypeEnum {
    WAV("wav");

    private final String value;

    AudioTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
