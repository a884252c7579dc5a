// Stand-in for the error type of Tencent's QQ login library (com.tencent.tauth), which no registry serves.
package com.tencent.tauth;

/**
 * A failed QQ request: a code and a message.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage;
    }
}
