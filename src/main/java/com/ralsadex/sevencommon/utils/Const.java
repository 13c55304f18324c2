/*
 * Shared literals for the app: server addresses, broadcast actions, preference keys, animation
 * property names, shortcut and column type codes, quality tags and remote key codes. Most are
 * static final. SERVER_IP, SERVER_IP_ADDRESS, SERVER_UPLOAD_ADDRESS and FIRST_START (initially
 * true) are plain mutable statics that any class can reassign. Values built from SERVER_IP, such
 * as SERVER_IP_ADDRESS and USER_URL, are joined once when the class is initialised, so later
 * writes to SERVER_IP do not reach them.
 */
package com.ralsadex.sevencommon.utils;

import android.net.Uri;

public class Const {

    /**
     * Static fields initialise in textual order, so this must stay above SERVER_IP_ADDRESS, which
     * reads it during its own initialisation.
     */
    public static String SERVER_IP = "api.seven.example";

    /**
     * Both are bare path segments ending in a slash, so a caller can append further segments
     * without adding a separator.
     */
    public static final String SERVER_IP_ADDRESS_USER = "restfull-api/";

    public static final String SERVER_IP_ADDRESS_DEV = "restfull-api-dev/";

    public static String SERVER_IP_ADDRESS = "http://" + SERVER_IP
            + ":8080/";

    public static String SERVER_UPLOAD_ADDRESS = "http://report.seven.example/report/data_report";

    /**
     * The host is written out in full rather than built from SERVER_IP, so changing SERVER_IP does
     * not redirect this address.
     */
    public static final String UPDATA_DVICE_NAME_ADDRESS = "http://api.seven.example:8080/device/update";

    public static final String ACTIVITY_NET_SETTINGS = "com.ralsadex.settings.network.NetworkSettingsActivity";

    // 全局配置文件
    public static final String CONFIG_FILE_NAME = "/system/etc/seven.config";

    public static final String MANGO_SERVER_INF = "http://tcl7vepg.interface.hifuntv.com/mgtv/TCLindex";
    /**
     * Receivers must use these exact strings for intent filters to match.
     */
    public static final String ETHERNET_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_STATE_CHANGED";
    public static final String ETHERNET_INTERFACE_CONF_CHANGED = "android.net.ethernet.ETHERNET_INTERFACE_CONF_CHANGED";
    public static final String PPPOE_STATE_ACTION = "android.net.pppoe.PPPOE_STATE_ACTION";
    /**
     * Most of these equal View property names such as translationX, scaleX, alpha and rotation,
     * which is the form property animators look up by name.
     */
    public static final String PRO_TRANSLATIONX = "translationX";
    public static final String PRO_TRANSLATIONY = "translationY";
    public static final String PRO_W = "w";
    public static final String PRO_H = "h";
    public static final String PRO_SCALE_X = "scaleX";
    public static final String PRO_SCALE_Y = "scaleY";
    public static final String PRO_ALPHA = "alpha";
    public static final String PRO_ROTATION = "rotation";

    public static final String TCL_LAUCHER_BOOT_COMPLETE = "tcl.launcher.boot.complete";

    public final static String CHANNEL_PREFERENCE_NAME = "channel_preferences";
    public final static String CHANNEL_LAST = "lastChannelId";
    public final static String CHANNEL_CURRENT = "currentChannelId";

    public static final int LOAD_IMG_ANIMATION_DUATION = 1000;
    public static final String ERROR_CODE = "errcode";
    public static final String RESULT = "result";

    /**
     * A factor of 1.1 scales each axis to 110 percent of normal size.
     */
    public static final float SCALE1_X = 1.1f;
    public static final float SCALE1_Y = 1.1f;

    public static final String TOKEN = "token";

    /**
     * Column types are the consecutive ints 0 to 2.
     */
    public static final int TYPE_COLUMN_RECOM = 0;
    public static final int TYPE_COLUMN_CHANNEL = 1;
    public static final int TYPE_COLUMN_VIDEO = 2;

    // 快捷方式
    public static final String TYPE_SHORTCUT_MOVIE = "0";
    /**
     * Shortcut types are strings rather than ints, so comparisons must use equals. The defined
     * values skip "2".
     */
    public static final String TYPE_SHORTCUT_TOPIC = "1";
    public static final String TYPE_SHORTCUT_APP = "3";
    public static final String TYPE_SHORTCUT_CHANNEL = "4";
    public static final String TYPE_SHORTCUT_CATEGORY = "5";

    // 历史记录
    public static final String KEY_MOVIE_ID = "KEY_MOVIE_ID";
    public static final String VALUE_REFLECT = "VALUE_REFLECT";
    public static final String VALUE_NOT_REFLECT = "VALUE_NOT_REFLECT";
    public static final String VALUE_USER_CENTER = "VALUE_USER_CENTER";
    public static final String VALUE_HISTORY = "VALUE_HISTORY";

    /**
     * Both fields parse the same asset URI, so they resolve to the same file.
     */
    public static final Uri USB_MOUNTED = Uri
            .parse("file:///android_asset/ogg/Dock.ogg");
    public static final Uri USB_UNMOUNTED = Uri
            .parse("file:///android_asset/ogg/Dock.ogg");

    public static final String PACKAGE_NAME_SETTING = "com.ralsadex.settings";

    //芒果TV

    // 芒果tv服务器的地址
    public static final String MG_URL = "http://interface.hifuntv.com/mgtv/TCLindex";
    // 芒果tv的包名
    public static final String MG_PACKAGE_NAME = "com.starcor.hunan";
    // 登录成功的广播
    public static final String DEVICE_LOGIN_OK = "com.ralsadex.boxui.device.login.ok";
    // 芒果tv的启动类
    public static final String MG_LAUNCHER_ACTIVITY_NAME = "com.starcor.hunan.SplashActivity";

    // 芒果tv的控制参数
    public static final String MG_CMDSTRING = "cmdstring";
    /**
     * Possible values sent under the MG_CMDSTRING key.
     */
    public static final String MG_CMDSTRING_SHOWVIDEODETAIL = "showvideodetail";
    public static final String MG_CMDSTRING_PLAY_VIDEO = "playvideo";
    public static final String MG_CMDSTRING_VICECONTROL = "voicecontrol";
    public static final String MG_CMDSTRING_USERCENTER = "usercenter";

    // 芒果tv的影片信息
    public static final String MG_VIDEOID = "videoId";
    public static final String MG_EPISODEID = "episodeId";
    public static final String MG_SUBJECTID = "subjectId";
    public static final String MG_SUBJECTNAME = "subjectName";

    // 用户行为分析URL
    public static final String USER_URL = SERVER_IP_ADDRESS
            + "useranalytics/uploaduserbehavorinfo-mongotv";
    /**
     * USER_URL, built above, is SERVER_IP_ADDRESS plus its path and is fixed at class
     * initialisation like SERVER_IP_ADDRESS itself.
     */
    public static final String USER_CP_MANGGUO = "mongotv";

    // 收藏
    public static final int USER_FAVORITE = 0;
    // 追剧
    public static final int USER_SERIES = 1;
    // 搜索
    public static final int USER_SEARCH = 2;
    // 历史
    public static final int USER_HISTORY = 3;

    // 清晰度
    public static final String HD = "HD"; // 高清
    /**
     * Quality tags are compared as strings.
     */
    public static final String STD = "STD"; // 标清
    public static final String LOW = "LOW";

    public static final String WEATHER_S = "s";
    public static final String WEATHER_B = "b";

    // 第一次开机
    public static Boolean FIRST_START = true;

    // 回看遥控键
    public static final int KEYCODE_LOOK_BACK = 186; // 回看
    /**
     * 166 and 167 equal Android's KeyEvent.KEYCODE_CHANNEL_UP and KeyEvent.KEYCODE_CHANNEL_DOWN.
     */
    public static final int KEYCODE_CHANNEL = 183; // 直播
    public static final int KEYCODE_CHANNEL_UP = 166; // 直播频道加
    public static final int KEYCODE_CHANNEL_DOWN = 167; // 直播频道减

    // 消息广播ACTION
    public static final String IPLAY_XMPP_MSG_ACITON = "com.ralsadex.iplay.xmpp_msg_action";
    public static final String IPLAY_MSG_ACITON_JSON_KEY = "json_content";
    public static final String IPLAY_MSG_ACITON_TYPE = "type";
    public static final String IPLAY_MSG_ACITON_TYPE_IPLAY_MSG = "iplay_msg";
    public static final String WXBIND_MSG_ACITON_TYPE = "com.ralsadex.weixin.bind_action";
    public static final String IPLAY_MSG_USER_BIND = "user_bind";

    // Preference parameters
    public static final String NEED_REDIRECT = "NEED_REDIRECT";
    /**
     * Each preference key's string value is identical to its constant name.
     */
    public static final String API_DOMAINAND_PORT = "API_DOMAINAND_PORT";
    public static final String API_BACK_DOMAINAND_PORT = "API_BACK_DOMAINAND_PORT";
}
