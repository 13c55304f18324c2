/*
 * Plain data holder for seven string properties, each with a getter and a setter. Nothing is
 * validated, defaulted or derived, so each field stays null until its setter runs, and a setter
 * stores whatever it is given, null included.
 */
package com.ralsadex.sevencommon.preinstall;

/**
 * No equals or hashCode is defined here, so two instances with identical field values still
 * compare unequal and act as distinct keys in hash-based collections.
 */
public class App {

    private String id;
    
    private String packageName;
    
    private String categoryId;
    
    private String channelNum;
    
    private String postUrl;
    
    private String iconUrl;
    
    private String blockUrl;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBlockUrl() {
        return blockUrl;
    }

    public void setBlockUrl(String blockUrl) {
        this.blockUrl = blockUrl;
    }

}
