// Stand-in for the maker's view library (not served by any registry): a small working replacement.
package com.youyi.yyviewsdklibrary.Bean;

public class AppBean {
    private String appName;
    private String packageName;
    private String versionName;
    private int versionCode;
    private byte[] appIcon;

    /** appIcon: PNG bytes of the launcher icon. */
    public AppBean(String appName, String packageName, String versionName, int versionCode, byte[] appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public byte[] getAppIcon() {
        return appIcon;
    }
}
