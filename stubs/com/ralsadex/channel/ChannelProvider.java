/*
 * Keeps one SQLite table behind a content provider. onCreate makes the helper that each call
 * opens, and query falls back to ChannelItem's default sort order when it gets none. insert
 * appends the new row id to the URI, while update and delete change nothing.
 */
package com.ralsadex.channel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ralsadex.sevencommon.channel.ChannelContract;
import com.ralsadex.sevencommon.channel.ChannelItem;

/**
 * Stand-in for the channel app's content provider (authority com.ralsadex.channel): one table,
 * channel, in SQLite, queried and filled as sevencommon's ChannelUtil and its callers do.
 */
public class ChannelProvider extends ContentProvider {

    private static final String TABLE = "channel";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null,
                null, sortOrder == null ? ChannelItem.DEFAULT_SORT_ORDER : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, ChannelContract.DATABASE_NAME, null, ChannelContract.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + ChannelItem._ID + " INTEGER PRIMARY KEY, "
                    + ChannelItem.SUB_ID + " TEXT, " + ChannelItem.CHANNEL_NAME + " TEXT, "
                    + ChannelItem.CHANNEL_NUMBER + " INTEGER, " + ChannelItem.CHANNEL_TYPE + " TEXT, "
                    + ChannelItem.CHANNEL_TYPE_TEXT + " TEXT, " + ChannelItem.CHANNEL_PACKAGE_NAME
                    + " TEXT, " + ChannelItem.CHANNEL_VISIBLE + " INTEGER, "
                    + ChannelItem.CHANNEL_INSTALLED + " INTEGER, " + ChannelItem.POSTER_URL + " TEXT, "
                    + ChannelItem.CHANNEL_DESC + " TEXT, " + ChannelItem.COLUMN_FAVORITE + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
