/*
 * Constants naming the channel database and the content provider authority that ChannelUtil builds
 * its query URIs from.
 */
package com.ralsadex.sevencommon.channel;

import android.net.Uri;

public class ChannelContract
{
    public static final String DATABASE_NAME = "channel.db";

    public static final int DATABASE_VERSION = 5;

    public static final String AUTHORITY = "com.ralsadex.channel";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
}
