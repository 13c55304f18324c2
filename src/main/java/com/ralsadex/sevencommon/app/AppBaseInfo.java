package com.ralsadex.sevencommon.app;

/**
 * The common form of an app that the app store detail screen is opened with.
 */
public class AppBaseInfo {

    private String id;

    private String appName;

    private String packagename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

}
