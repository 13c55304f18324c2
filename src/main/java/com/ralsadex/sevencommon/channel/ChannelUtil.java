/*
 * Reads the channel table through the content provider at AUTHORITY_URI plus /channel, to move
 * between channels. getAppChannelNumber maps an app's subid to its channel number.
 * getNextChannelPoolItem and getPreChannelPoolItem use that number to find the neighbouring
 * visible or installed channel; when there is none, they fall back to a query without the number
 * limit, unless the showZeroLoading system setting is on. getChannelPoolItemByNum looks a channel
 * up by number, and startChannelListActivity opens the list screen.
 */
package com.ralsadex.sevencommon.channel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.project7.boss.channel.valueobject.ChannelPoolItem;

public class ChannelUtil
{
    /**
     * 用于获取当前应用 下一个节目
     * 
     * @param appSubId
     * @param context
     * @return
     */
    public static ChannelPoolItem getNextChannelPoolItem(String appSubId,
            Context context)
    {
        ChannelPoolItem mNextChannel = null;
        // An empty number means the app has no channel of type app, and null is returned without
        // querying.
        String channelNumber = getAppChannelNumber(appSubId, context);
        Log.i("cedar", " getNextChannelPoolItem channelNumber = "+channelNumber);
        if (!TextUtils.isEmpty(channelNumber))
        {
            // Matches channels numbered above the current one that are visible or installed; the
            // parentheses keep the OR inside the number filter. No sort order is given, so the
            // provider's default order decides which matching row comes first.
            Cursor mNextCursor = context.getContentResolver().query(
                    Uri.parse(ChannelContract.AUTHORITY_URI + "/channel"),
                    new String[] { ChannelItem.SUB_ID,
                            ChannelItem.CHANNEL_PACKAGE_NAME,
                            ChannelItem.CHANNEL_NUMBER, ChannelItem.CHANNEL_NAME,
                            ChannelItem.CHANNEL_TYPE },
                    ChannelItem.CHANNEL_NUMBER + ">? AND ("
                            + ChannelItem.CHANNEL_VISIBLE + "=? OR "
                            + ChannelItem.CHANNEL_INSTALLED + "=?) ",
                    new String[] { channelNumber, "1", "1" }, null);
            if (mNextCursor != null)
            {
                mNextChannel = new ChannelPoolItem();
                // Channel number 0 marks "nothing found". It stays 0 when the cursor has no row,
                // and that triggers the fallback below.
                mNextChannel.setChannelNumber(0);
                if (mNextCursor.moveToFirst())
                {

                    mNextChannel.setChannelType(mNextCursor.getString(mNextCursor
                            .getColumnIndex(ChannelItem.CHANNEL_TYPE)));
                    mNextChannel.setChannelNumber(mNextCursor.getInt(mNextCursor
                            .getColumnIndex(ChannelItem.CHANNEL_NUMBER)));
                    mNextChannel.setChannelName(mNextCursor.getString(mNextCursor
                            .getColumnIndex(ChannelItem.CHANNEL_NAME)));
                    mNextChannel.setSubid(mNextCursor.getString(mNextCursor
                            .getColumnIndex(ChannelItem.SUB_ID)));
                }
                // The system setting showZeroLoading, default 0, turns the fallback off when
                // nonzero. Example: channels 1, 4 and 12 are visible and the current one is 12.
                // The first query finds nothing, so the number stays 0. With the setting off, the
                // second query supplies a channel from the whole list. With it on, the caller gets
                // an item numbered 0 with no other fields set.
                boolean isZeroLoadingChannelOpen = Settings.System.getInt(
                        context.getContentResolver(),
                        "showZeroLoading", 0) != 0;
                if (mNextChannel.getChannelNumber() == 0
                        && !isZeroLoadingChannelOpen)
                {
                    // 下一个没找到 则回到第一个
                    mNextCursor.close();
                    // Same visible-or-installed filter without the number limit and without a sort
                    // order. The first row the provider returns becomes the result.
                    mNextCursor = context.getContentResolver().query(
                            Uri.parse(ChannelContract.AUTHORITY_URI
                                    + "/channel"),
                            new String[] { ChannelItem.SUB_ID,
                                    ChannelItem.CHANNEL_PACKAGE_NAME,
                                    ChannelItem.CHANNEL_NUMBER,
                                    ChannelItem.CHANNEL_NAME,
                                    ChannelItem.CHANNEL_TYPE },
                            ChannelItem.CHANNEL_VISIBLE + "=? OR "
                                    + ChannelItem.CHANNEL_INSTALLED + "=?",
                            new String[] {"1", "1"}, null);
                    if (mNextCursor != null && mNextCursor.moveToFirst())
                    {

                        mNextChannel.setChannelType(mNextCursor.getString(mNextCursor
                                .getColumnIndex(ChannelItem.CHANNEL_TYPE)));
                        mNextChannel.setChannelNumber(mNextCursor.getInt(mNextCursor
                                .getColumnIndex(ChannelItem.CHANNEL_NUMBER)));
                        mNextChannel.setChannelName(mNextCursor.getString(mNextCursor
                                .getColumnIndex(ChannelItem.CHANNEL_NAME)));
                        mNextChannel.setSubid(mNextCursor.getString(mNextCursor
                                .getColumnIndex(ChannelItem.SUB_ID)));
                    }
                }
                // If the fallback query also finds no row, the returned item still carries number
                // 0.
                if (mNextCursor != null)
                {
                    mNextCursor.close();
                }
            }
        }
        return mNextChannel;
    }

    /**
     * 用于获取当前应用前一个节目
     * 
     * @param appSubId
     * @param context
     * @return
     */
    public static ChannelPoolItem getPreChannelPoolItem(String appSubId,
            Context context)
    {
        ChannelPoolItem mPreChannel = null;
        String channelNumber = getAppChannelNumber(appSubId, context);
        Log.i("cedar", " getPreChannelPoolItem channelNumber = "+channelNumber);
        if (!TextUtils.isEmpty(channelNumber))
        {
            // The DESC order makes the first row the highest number below the current one. For
            // current channel 5 with channels 1, 3 and 4 visible, the result is 4.
            Cursor mPreCursor = context.getContentResolver().query(
                    Uri.parse(ChannelContract.AUTHORITY_URI + "/channel"),
                    new String[] { ChannelItem.SUB_ID,
                            ChannelItem.CHANNEL_PACKAGE_NAME,
                            ChannelItem.CHANNEL_NUMBER, ChannelItem.CHANNEL_NAME,
                            ChannelItem.CHANNEL_TYPE },
                    ChannelItem.CHANNEL_NUMBER + "<? AND ("
                            + ChannelItem.CHANNEL_VISIBLE + "=? OR "
                            + ChannelItem.CHANNEL_INSTALLED + "=?) ",
                    new String[] { channelNumber, "1", "1" },
                    ChannelItem.CHANNEL_NUMBER + " DESC");
            if (mPreCursor != null)
            {
                mPreChannel = new ChannelPoolItem();
                mPreChannel.setChannelNumber(0);
                if (mPreCursor.moveToFirst())
                {
                    mPreChannel.setChannelType(mPreCursor.getString(mPreCursor
                            .getColumnIndex(ChannelItem.CHANNEL_TYPE)));
                    mPreChannel.setChannelNumber(mPreCursor.getInt(mPreCursor
                            .getColumnIndex(ChannelItem.CHANNEL_NUMBER)));
                    mPreChannel.setChannelName(mPreCursor.getString(mPreCursor
                            .getColumnIndex(ChannelItem.CHANNEL_NAME)));
                    mPreChannel.setSubid(mPreCursor.getString(mPreCursor
                            .getColumnIndex(ChannelItem.SUB_ID)));
                }
                Log.d("cedar", "====================PreChannel="+mPreChannel.getChannelNumber()+"=================");
                boolean isZeroLoadingChannelOpen = Settings.System.getInt(
                        context.getContentResolver(),
                        "showZeroLoading", 0) != 0;
                // Same 0 marker and setting check as in getNextChannelPoolItem. With the setting
                // on, number 0 tells the caller there is no previous channel.
                if (mPreChannel.getChannelNumber() == 0
                        && !isZeroLoadingChannelOpen)
                {
                    // 前一个没找到 则回到最后一个
                    mPreCursor.close();
                    // With no number limit and DESC order, the first row is the highest-numbered
                    // visible or installed channel, so stepping back from the lowest channel lands
                    // on the last one.
                    mPreCursor = context.getContentResolver().query(
                            Uri.parse(ChannelContract.AUTHORITY_URI
                                    + "/channel"),
                            new String[] { ChannelItem.SUB_ID,
                                    ChannelItem.CHANNEL_PACKAGE_NAME,
                                    ChannelItem.CHANNEL_NUMBER,
                                    ChannelItem.CHANNEL_NAME,
                                    ChannelItem.CHANNEL_TYPE },
                            ChannelItem.CHANNEL_VISIBLE + "=? OR "
                                    + ChannelItem.CHANNEL_INSTALLED + "=?",
                            new String[] {"1", "1"},
                            ChannelItem.CHANNEL_NUMBER + " DESC");
                    if (mPreCursor != null && mPreCursor.moveToFirst())
                    {

                        mPreChannel.setChannelType(mPreCursor.getString(mPreCursor
                                .getColumnIndex(ChannelItem.CHANNEL_TYPE)));
                        mPreChannel.setChannelNumber(mPreCursor.getInt(mPreCursor
                                .getColumnIndex(ChannelItem.CHANNEL_NUMBER)));
                        mPreChannel.setChannelName(mPreCursor.getString(mPreCursor
                                .getColumnIndex(ChannelItem.CHANNEL_NAME)));
                        mPreChannel.setSubid(mPreCursor.getString(mPreCursor
                                .getColumnIndex(ChannelItem.SUB_ID)));
                    }
                }
                if (mPreCursor != null)
                {
                    mPreCursor.close();
                }
            }
        }
        return mPreChannel;
    }

    /**
     * 用应用id 取 节目号
     * 
     * @param appSubId
     * @param context
     * @return
     */

    public static String getAppChannelNumber(String appSubId, Context context)
    {
        // Stays empty when the cursor is null, has no matching row, or the query throws. The
        // number is kept as text so callers can pass it straight in as a selection argument.
        String topChannelNumber = "";
        try
        {
            Cursor mCursor = context.getContentResolver().query(
                    Uri.parse(ChannelContract.AUTHORITY_URI + "/channel"),
                    new String[] { ChannelItem.CHANNEL_NUMBER },
                    ChannelItem.SUB_ID + "=? AND "
                            + ChannelItem.CHANNEL_TYPE + "=?",
                    new String[] { appSubId, "app" }, null);
            if (mCursor != null)
            {
                if (mCursor.moveToFirst())
                {
                    topChannelNumber = mCursor.getString(mCursor
                            .getColumnIndex(ChannelItem.CHANNEL_NUMBER));
                }
                mCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return topChannelNumber;
    }
    
    public static ChannelPoolItem getChannelPoolItemByNum(String channelId, Context context){
        ChannelPoolItem channel = null;
        // A null or empty channelId returns null without querying. Otherwise null means no row
        // matched. This method also fills the package name, which the step methods leave unset.
        if(!TextUtils.isEmpty(channelId)){
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse(ChannelContract.AUTHORITY_URI + "/channel"),
                    new String[] { ChannelItem.SUB_ID,
                            ChannelItem.POSTER_URL, ChannelItem.CHANNEL_NAME,
                            ChannelItem.CHANNEL_PACKAGE_NAME, ChannelItem.CHANNEL_NUMBER,
                            ChannelItem.CHANNEL_TYPE },
                    ChannelItem.CHANNEL_NUMBER + "=?",
                    new String[] { channelId }, null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    channel = new ChannelPoolItem();
                    channel.setChannelType(cursor.getString(cursor.getColumnIndex(ChannelItem.CHANNEL_TYPE)));
                    channel.setChannelNumber(cursor.getInt(cursor.getColumnIndex(ChannelItem.CHANNEL_NUMBER)));
                    channel.setChannelName(cursor.getString(cursor.getColumnIndex(ChannelItem.CHANNEL_NAME)));
                    channel.setSubid(cursor.getString(cursor.getColumnIndex(ChannelItem.SUB_ID)));
                    channel.setPackageName(cursor.getString(cursor.getColumnIndex(ChannelItem.CHANNEL_PACKAGE_NAME)));
                }
                cursor.close();
            }
        }
        return channel;
    }
    
    public static void startChannelListActivity(Context context){
        Intent startChannelListIntent = new Intent("com.ralsadex.channel.ChannelListActivity");
        startChannelListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Calls context.startActivity directly instead of AppUtils.startActivity, so a missing
        // target throws here rather than showing a toast.
        context.startActivity(startChannelListIntent);
    }
}
