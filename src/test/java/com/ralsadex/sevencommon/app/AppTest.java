package com.ralsadex.sevencommon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ralsadex.project7.boss.application.app.valueobject.SimpleApp;
import com.ralsadex.project7.boss.channel.valueobject.ChannelPoolItem;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void assertInfo(String id, String name, String packagename, AppBaseInfo info) {
        assertEquals(id, info.getId());
        assertEquals(name, info.getAppName());
        assertEquals(packagename, info.getPackagename());
    }

    @Test
    public void eachValueObjectBecomesABaseInfo() {
        ChannelPoolItem item = new ChannelPoolItem();
        item.setSubid("1");
        item.setTitle("Live");
        item.setPackageName("com.live");
        assertInfo("1", "Live", "com.live", AppDataUtil.channelPoolItemtoBaseInfo(item));

        AllAppInfo all = new AllAppInfo();
        all.setId("2");
        all.setTitle("Games");
        all.setPackagename("com.games");
        assertInfo("2", "Games", "com.games", AppDataUtil.allAppInfotoBaseInfo(all));

        AppTopicInfo topic = new AppTopicInfo();
        topic.setId("3");
        topic.setName("Kids");
        assertInfo("3", "Kids", null, AppDataUtil.topicInfotoBaseInfo(topic));

        SimpleApp simple = new SimpleApp();
        simple.setId("4");
        simple.setTitle("News");
        simple.setPackageName("com.news");
        assertInfo("4", "News", "com.news", AppDataUtil.simpleApptoBaseInfo(simple));

        assertInfo("5", "Music", "com.music", AppDataUtil.jsonStrToAppCategorys(
                "{\"id\":\"5\",\"appName\":\"Music\",\"packagename\":\"com.music\",\"extra\":1}"));
        assertNull(AppDataUtil.jsonStrToAppCategorys("{\"id\":"));
    }

    @Test
    public void detailScreenGetsTheInfoAsJson() throws Exception {
        AppBaseInfo info = AppDataUtil.jsonStrToAppCategorys(
                "{\"id\":\"5\",\"appName\":\"Music\",\"packagename\":\"com.music\"}");

        AppDataUtil.gotoDetailActivity(info, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.boxui.appstore.AppStoreDetailActivity", intent.getAction());
        JSONObject json = new JSONObject(intent.getStringExtra("appDetailInfo"));
        assertEquals("Music", json.getString("appName"));
        assertEquals("com.music", json.getString("packagename"));
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);

        AppDataUtil.gotoDetailActivity(info, app, true);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        AppDataUtil.gotoDetailActivity(null, app, true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedPackagesAndTheSoftwareVersion() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.music";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(AppUtils.isInstall(app, "com.music"));
        assertFalse(AppUtils.isInstall(app, "com.absent"));

        ShadowSystemProperties.override("ro.software.version", "V1.2.3");
        assertEquals("V1.2.3", AppUtils.getVersion());
    }

    @Test
    public void startActivityAddsNewTaskOrShowsAToast() {
        AppUtils.startActivity(app, new Intent("com.ralsadex.boxui.Launcher"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.boxui.Launcher", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // an activity that no app has
        shadowOf(app).checkActivities(true);
        AppUtils.startActivity(app, new Intent("com.absent.Activity"));
        assertEquals(app.getString(com.ralsadex.sevencommon.R.string.error2), ShadowToast.getTextOfLatestToast());
        AppUtils.startActivity(app, new Intent("com.absent.Activity"), "Not installed");
        assertEquals("Not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsonConversions() throws Exception {
        AppBaseInfo info = new AppBaseInfo();
        info.setId("7");
        assertEquals("7", new JSONObject(JsonObjUtil.toJson(info)).getString("id"));

        TypeReference<AppBaseInfo> type = new TypeReference<AppBaseInfo>() {
        };
        assertEquals("ok", JsonObjUtil.convetString("{\"result\":\"ok\"}", type));
        assertNull(JsonObjUtil.convetString("{\"errcode\":\"1\"}", type));
        AppBaseInfo mapped = (AppBaseInfo) JsonObjUtil.convertJsonObject("{\"appName\":\"Music\",\"x\":2}", type);
        assertEquals("Music", mapped.getAppName());
        assertNull(JsonObjUtil.convertJsonObject("", type));
        assertNull(JsonObjUtil.convertJsonObject("[1]", type));

        UpdateInfo update = JsonObjUtil.toUpdateInfo3(new JSONObject("{\"desc\":\"fixes\",\"version\":\"2\","
                + "\"downloadUrl\":\"dl.example/a.apk\",\"mandatory\":\"1\",\"patchMD5\":\"abc\"}"));
        assertEquals("fixes", update.getDesc());
        assertEquals("2", update.getVersion());
        assertEquals("http://dl.example/a.apk", update.getDownloadurl());
        assertEquals("1", update.getMandatory());
        assertEquals("abc", update.getMd5());
        assertEquals("https://dl.example/a.apk", JsonObjUtil.toUpdateInfo3(new JSONObject(
                "{\"desc\":\"\",\"version\":\"\",\"downloadUrl\":\"https://dl.example/a.apk\"}")).getDownloadurl());
        // a missing key leaves it and the fields after it unset
        UpdateInfo partial = JsonObjUtil.toUpdateInfo3(new JSONObject("{\"desc\":\"fixes\"}"));
        assertEquals("fixes", partial.getDesc());
        assertNull(partial.getVersion());

        UpdateInfo mappedUpdate = JsonObjUtil.toUpdateInfo(new JSONObject(
                "{\"version\":\"3\",\"downloadurl\":\"http://dl.example/b.apk\",\"md5\":\"def\",\"size\":9}"));
        assertEquals("3", mappedUpdate.getVersion());
        assertEquals("http://dl.example/b.apk", mappedUpdate.getDownloadurl());
        assertEquals("def", mappedUpdate.getMd5());
    }
}
