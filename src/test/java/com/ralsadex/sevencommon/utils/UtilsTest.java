/*
 * Checks small sevencommon helpers under Robolectric: the device id and token read from Settings,
 * the addresses each URL config writes into Const, the hidden-app command fetched from
 * LoopbackServer and saved, the prompt sound volume, and shell commands run with a timeout. The
 * Const fields are static, so the URL test points them back at the loopback server for the tests
 * that run after it.
 */
package com.ralsadex.sevencommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.Settings;

import com.ralsadex.sevencommon.LoopbackServer;
import com.ralsadex.sevencommon.R;
import com.ralsadex.sevencommon.utils.urlconfig.IntranetFormalUrl;
import com.ralsadex.sevencommon.utils.urlconfig.IntranetTextUrl;
import com.ralsadex.sevencommon.utils.urlconfig.OuternetFormalUrl;
import com.ralsadex.sevencommon.utils.urlconfig.OuternetTestUrl;

import java.util.concurrent.TimeoutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private Application app;

    @Before
    public void setUp() {
        LoopbackServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deviceIdAndTokenFromSettings() {
        // With nothing stored in Settings, both come back as an empty string, not null.
        assertEquals("", CertificationUtil.getDeviceId(app));
        assertEquals("", CertificationUtil.getDeviceToken(app));
        Settings.System.putString(app.getContentResolver(), "DEVICE_ID", "box-1");
        Settings.System.putString(app.getContentResolver(), "DEVICE_TOKEN", "token-1");
        assertEquals("box-1", CertificationUtil.getDeviceId(app));
        assertEquals("token-1", CertificationUtil.getDeviceToken(app));
    }

    @Test
    public void eachNetworkSetsItsServerAddresses() {
        // The finally block runs even if an assertion fails, so no later test is left pointed at
        // these hosts.
        try {
            new IntranetFormalUrl().initUrls();
            assertEquals("http://10.120.151.223:8080/", Const.SERVER_IP_ADDRESS);
            assertEquals("http://10.120.151.223/report/data_report", Const.SERVER_UPLOAD_ADDRESS);
            new OuternetTestUrl().initUrls();
            assertEquals("api.testing.example", Const.SERVER_IP);
            assertEquals("http://report.testing.example/report/data_report", Const.SERVER_UPLOAD_ADDRESS);
            new IntranetTextUrl().initUrls();
            assertEquals("10.120.151.223", Const.SERVER_IP);
            new OuternetFormalUrl().initUrls();
            assertEquals("http://api.service.example:8080/", Const.SERVER_IP_ADDRESS);
            assertEquals("http://report.service.example/report/data_report", Const.SERVER_UPLOAD_ADDRESS);
        } finally {
            // back to the tests' own server
            Const.SERVER_IP = "127.0.0.1";
            Const.SERVER_IP_ADDRESS = LoopbackServer.http() + "/";
            Const.SERVER_UPLOAD_ADDRESS = LoopbackServer.http() + "/report";
        }
    }

    @Test
    public void hiddenAppCommandIsFetchedWithTheTokenAndSaved() throws Exception {
        Settings.System.putString(app.getContentResolver(), "DEVICE_TOKEN", "token-1");
        LoopbackServer.answer("/application/getHiddenAppCmd", 200, "{\"errcode\":\"0\",\"result\":\"*#7788#\"}");
        HiddenAppManager manager = HiddenAppManager.getInstance();
        // onCreate is given the application before any request is made.
        manager.onCreate(app);

        manager.requestCmdAndSave();
        assertEquals("token=token-1", LoopbackServer.next().query());
        // The command is saved off the test thread. This loop polls up to 50 times at 100 ms, five
        // seconds in all, before asserting.
        for (int i = 0; i < 50 && !"*#7788#".equals(manager.getCmd()); i++) {
            Thread.sleep(100);
        }
        assertEquals("*#7788#", manager.getCmd());
        // The Settings key is used exactly as spelled here.
        assertEquals("*#7788#", Settings.System.getString(app.getContentResolver(), "tcl_hidde_app_cmd"));
        // destroyed and created again, it fetches the command again
        manager.onDestory();
        manager.onCreate(app);
        manager.requestCmdAndSave();
        assertEquals("token=token-1", LoopbackServer.next().query());

        // Engineering mode starts off and turns on once KEY_ENGINEERING is saved as the mode.
        assertFalse(manager.isEnginnerMode());
        assertTrue(manager.saveMode(HiddenAppManager.KEY_ENGINEERING));
        assertEquals(HiddenAppManager.KEY_ENGINEERING, manager.getMode());
        assertTrue(manager.isEnginnerMode());
    }

    @Test
    public void promptSoundIsSilentWhenMusicIsMuted() {
        SoundManager manager = SoundManager.getInstance(app);
        // The pool is a private field, so it is read by reflection to get at the playbacks
        // Robolectric records.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(manager, "soundPool"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // At music volume 5 the prompt plays at 0.25. After the volume is set to 0, the same sound
        // plays at 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        manager.play(SoundManager.SOUND_PROMPTS);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        manager.play(SoundManager.SOUND_PROMPTS);
        assertEquals(0.25f, pool.getResourcePlaybacks(R.raw.prompts).get(0).leftVolume, 0);
        assertEquals(0f, pool.getResourcePlaybacks(R.raw.prompts).get(1).leftVolume, 0);
        // Only checks that playing the invalid-key sound does not throw.
        manager.playInvalidKeyPressSoundEffect();
    }

    @Test
    public void commandExitCodeOrTimeout() throws Exception {
        // The result is the process exit code: 0 for true, 1 for false.
        assertEquals(0, HTTPUtils.executeCommand("true", 5000));
        assertEquals(1, HTTPUtils.executeCommand("false", 5000));
        try {
            // A command that runs longer than the limit, 10 s against 200 ms, must throw
            // TimeoutException. fail() catches a normal return.
            HTTPUtils.executeCommand("sleep 10", 200);
            fail();
        } catch (TimeoutException expected) {
        }
        // this machine has no /system/bin/ping
        assertFalse(HTTPUtils.pingWithResult(1, "127.0.0.1"));
    }
}
