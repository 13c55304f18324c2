package com.ralsadex.sevencommon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;

import com.ralsadex.channel.ChannelProvider;
import com.ralsadex.project7.boss.channel.valueobject.ChannelPoolItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ChannelProvider.class, ChannelContract.AUTHORITY);
        // 5 is hidden but installed, 7 neither; 12 sorts before 5 as text; cctv1 is no app
        channel("news", "app", 3, 1, 0);
        channel("games", "app", 5, 0, 1);
        channel("shop", "app", 7, 0, 0);
        channel("live", "app", 12, 1, 1);
        channel("cctv1", "live", 30, 0, 0);
    }

    private void channel(String subId, String type, int number, int visible, int installed) {
        ContentValues values = new ContentValues();
        values.put(ChannelItem.SUB_ID, subId);
        values.put(ChannelItem.CHANNEL_TYPE, type);
        values.put(ChannelItem.CHANNEL_NUMBER, number);
        values.put(ChannelItem.CHANNEL_NAME, subId + " channel");
        values.put(ChannelItem.CHANNEL_PACKAGE_NAME, "com." + subId);
        values.put(ChannelItem.CHANNEL_VISIBLE, visible);
        values.put(ChannelItem.CHANNEL_INSTALLED, installed);
        app.getContentResolver().insert(Uri.parse(ChannelContract.AUTHORITY_URI + "/channel"), values);
    }

    private int next(String subId) {
        return ChannelUtil.getNextChannelPoolItem(subId, app).getChannelNumber();
    }

    private int previous(String subId) {
        return ChannelUtil.getPreChannelPoolItem(subId, app).getChannelNumber();
    }

    @Test
    public void nextAndPreviousSkipUnavailableChannelsAndWrapRound() {
        ChannelPoolItem next = ChannelUtil.getNextChannelPoolItem("news", app);
        assertEquals(5, next.getChannelNumber());
        assertEquals("games", next.getSubid());
        assertEquals("games channel", next.getChannelName());
        assertEquals(12, next("games"));
        assertEquals(5, previous("live"));
        // past either end to the other
        assertEquals(3, next("live"));
        assertEquals(12, previous("news"));

        Settings.System.putInt(app.getContentResolver(), "showZeroLoading", 1);
        assertEquals(0, next("live"));
        assertEquals(0, previous("news"));
    }

    @Test
    public void channelNumbersAndTheChannelList() {
        assertEquals("5", ChannelUtil.getAppChannelNumber("games", app));
        assertEquals("", ChannelUtil.getAppChannelNumber("cctv1", app));
        assertNull(ChannelUtil.getNextChannelPoolItem("cctv1", app));
        assertNull(ChannelUtil.getPreChannelPoolItem("absent", app));

        ChannelPoolItem shop = ChannelUtil.getChannelPoolItemByNum("7", app);
        assertEquals("shop", shop.getSubid());
        assertEquals("com.shop", shop.getPackageName());
        assertNull(ChannelUtil.getChannelPoolItemByNum("99", app));
        assertNull(ChannelUtil.getChannelPoolItemByNum("", app));

        ChannelUtil.startChannelListActivity(app);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.channel.ChannelListActivity", list.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags());
    }

    @Test
    public void digitsShowTheChannelNumberAndRedOpensTheList() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals("com.ralsadex.channel.StartChannelService", show.getAction());
        assertEquals(7, show.getIntExtra("channelNum", -1));
        assertEquals("showChannelNum", show.getStringExtra("cmd"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED));
        assertEquals("com.ralsadex.channel.ChannelListActivity", shadowOf(app).getNextStartedActivity().getAction());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        activity.goLauncher(other);
        assertEquals("com.ralsadex.boxui.Launcher", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(other.isFinishing());
    }

    @Test
    public void baseActivity2OpensTheListOnRedAlone() {
        BaseActivity2 activity = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertNull(shadowOf(app).getNextStartedService());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED));
        assertEquals("com.ralsadex.channel.ChannelListActivity", shadowOf(app).getNextStartedActivity().getAction());

        activity.goLauncher(activity);
        assertEquals("com.ralsadex.boxui.Launcher", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
