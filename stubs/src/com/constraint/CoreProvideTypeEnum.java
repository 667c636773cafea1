// Stand-in for the SingSound speech-evaluation SDK (com.constraint): where evaluation runs.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD("cloud");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
