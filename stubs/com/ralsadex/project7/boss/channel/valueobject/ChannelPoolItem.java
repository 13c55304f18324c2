/*
 * Holds six channel properties, each read and written through a plain getter and setter, with no
 * checks.
 */
package com.ralsadex.project7.boss.channel.valueobject;

/**
 * Stand-in for the channel value object of the box's back-office (BOSS) library, which no registry
 * serves: only the properties that sevencommon reads or writes.
 */
public class ChannelPoolItem {

    private String subid;

    private String title;

    private String packageName;

    private String channelType;

    private String channelName;

    private int channelNumber;

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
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

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

}
