// Stand-in for the host framework's network layer: a request failure.
package com.calbedor.net.error;

public class AHError {
    public final int errorCode;
    public final String errorMsg;
    public final EErrorType errorType;

    public AHError(int errorCode, String errorMsg, EErrorType errorType) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return errorType + "(" + errorCode + "): " + errorMsg;
    }
}
