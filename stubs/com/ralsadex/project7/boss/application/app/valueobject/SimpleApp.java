package com.ralsadex.project7.boss.application.app.valueobject;

/**
 * Stand-in for the app value object of the box's back-office (BOSS) library, which no registry
 * serves: only the properties that sevencommon reads.
 */
public class SimpleApp {

    private String id;

    private String title;

    private String packageName;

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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
