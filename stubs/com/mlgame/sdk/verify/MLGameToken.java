/*
 * Stand-in for the ML channel SDK: the outcome of a sign-in. A token made with no arguments is a
 * failed one.
 */
package com.mlgame.sdk.verify;

public class MLGameToken {

    private final boolean suc;
    private final String token;
    private final String extension;
    private final int guestFlag;
    private final int realNameFlag;
    private final String sdkUserID;
    private final String userID;

    public MLGameToken() {
        this(false, null, null, 0, 0, null, null);
    }

    public MLGameToken(boolean suc, String token, String extension, int guestFlag, int realNameFlag,
                       String sdkUserID, String userID) {
        this.suc = suc;
        this.token = token;
        this.extension = extension;
        this.guestFlag = guestFlag;
        this.realNameFlag = realNameFlag;
        this.sdkUserID = sdkUserID;
        this.userID = userID;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }

    public int getGuestFlag() {
        return guestFlag;
    }

    public int getRealNameFlag() {
        return realNameFlag;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUserID() {
        return userID;
    }
}
