// Stand-in for the maker's common-core library: an error whose message is meant for the user.
package com.xh.tingsd.commoncore.exception;

public class CustomException extends RuntimeException {
    public CustomException(String message) {
        super(message);
    }
}
