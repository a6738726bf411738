// Stand-in for ShareSDK's PlatformDb: sign-in never succeeds here, so no account is ever stored.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public void removeAccount() {
    }
}
