package com.ralsadex.sevencommon.app;

/**
 * An app of the full app list.
 */
public class AllAppInfo {

    private String id;

    private String title;

    private String packagename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

}
