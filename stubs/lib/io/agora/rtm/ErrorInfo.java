// Stand-in for Agora RTM 1.x (io.agora.rtm:rtm-sdk, not served): why a call failed.
package io.agora.rtm;

public class ErrorInfo {
    private final int errorCode;
    private final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "ErrorInfo {errorCode: " + errorCode + ", errorDescription: " + errorDescription + "}";
    }
}
