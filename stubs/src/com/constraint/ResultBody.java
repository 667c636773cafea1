// Stand-in for the SingSound speech-evaluation SDK (com.constraint): how a session ended (code 0 = ok).
package com.constraint;

public class ResultBody {
    private final int code;
    private final String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message=" + message + "}";
    }
}
