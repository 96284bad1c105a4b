// Stand-in for the GDT ad SDK (not served by any registry here): only what the project calls.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The error for a load without an app id or a placement id (blank counts as none); null when
     * both are set.
     */
    public static AdError forIds(String appId, String posId) {
        if (appId == null || appId.trim().isEmpty() || posId == null || posId.trim().isEmpty()) {
            return new AdError(4001, "appId or posId is empty");
        }
        return null;
    }
}
