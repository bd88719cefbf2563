package cn.renvelor.social.DataCenter.http.core;

import java.io.IOException;

/**
 * Exception thrown when encountering invalid Base64 input data.
 */
public class Base64DataException extends IOException {

    /**
     * Carries only a message; callers handle it wherever they handle IOException.
     */
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
