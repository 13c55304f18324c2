package com.ralsadex.sevencommon.app;

/**
 * A topic of the app store.
 */
public class AppTopicInfo {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
