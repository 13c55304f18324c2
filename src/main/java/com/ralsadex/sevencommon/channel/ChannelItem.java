package com.ralsadex.sevencommon.channel;

import android.provider.BaseColumns;

/**
 * 直播表
 */
public class ChannelItem implements BaseColumns
{
    /** 应用 id */
    public static final String SUB_ID = "subid";
    /** 频道名称 title */
    public static final String CHANNEL_NAME = "channelname";
    /** 频道号 */
    public static final String CHANNEL_NUMBER = "channelnumber";
    /** 频道类型 */
    public static final String CHANNEL_TYPE = "channeltype";
    /** 频道类型text */
    public static final String CHANNEL_TYPE_TEXT = "channelTypeText";
    /** 包名 */
    public static final String CHANNEL_PACKAGE_NAME = "channelPackageName";
    /** 可视 */
    public static final String CHANNEL_VISIBLE = "isVisible";
    /** 安装 */
    public static final String CHANNEL_INSTALLED = "isInstalled";
    /** app ico or movie image */
    public static final String POSTER_URL = "appOrMoviePosterUrl";
    /** app desc or movie desc */
    public static final String CHANNEL_DESC = "channelDesc";
    /** 排序 */
    public static final String DEFAULT_SORT_ORDER = CHANNEL_NUMBER;
    

    /** 收藏 */
    public static final String COLUMN_FAVORITE = "favorite";

}
