/*
 * An eagerly created singleton that fetches a command string from the server on one background
 * thread and keeps it both in memory and in Settings.System, alongside an integer mode also kept
 * in Settings.System. onCreate must run first: it supplies the Context, ensures a live executor
 * and reloads the stored command. Before that, saveCmd and the fetch task return without acting.
 * onDestory shuts the executor down, so requestCmdAndSave called afterwards, without a new
 * onCreate, is rejected by the executor.
 */
package com.ralsadex.sevencommon.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.ralsadex.sevencommon.app.JsonObjUtil;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class HiddenAppManager {
    private static final String TAG = HiddenAppManager.class.getSimpleName();

    private static HiddenAppManager instance = new HiddenAppManager();
    /**
     * Being single-threaded, queued fetches run one at a time in submission order.
     */
    private ExecutorService singlePool;

    public final static String URL = Const.SERVER_IP_ADDRESS
            + "application/getHiddenAppCmd";
    private static final String KEY_CMD = "tcl_hidde_app_cmd";
    private static final String KEY_MODE = "tcl_hidde_app_mode";

    public final static int KEY_NORMAL = 0;
    public final static int KEY_ENGINEERING = 1;

    private Context context;

    /**
     * Access goes through synchronized getCmd and setCmd because the fetch thread writes this
     * field while other threads read it.
     */
    private String cmd;

    private HiddenAppManager() {
        this.singlePool = Executors.newSingleThreadExecutor();
    }

    public static HiddenAppManager getInstance() {
        return instance;
    }

    public void onCreate(Context context) {
        this.context = context;
        if (singlePool.isShutdown()) {
            singlePool = Executors.newSingleThreadExecutor();
        }
        // Overwrites the in-memory value with whatever is stored, which is null if nothing was
        // ever saved.
        setCmd(Settings.System.getString(context.getContentResolver(), KEY_CMD));

    }

    public void onDestory() {
        singlePool.shutdownNow();
    }

    public synchronized String getCmd() {
        return cmd;
    }

    private synchronized void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void requestCmdAndSave() {
        singlePool.execute(requestCmdRunable);
    }

    /**
     * Any int is stored; there is no check against KEY_NORMAL or KEY_ENGINEERING.
     */
    public boolean saveMode(int mode) {
        boolean isSucess = Settings.System.putInt(
                context.getContentResolver(), KEY_MODE, mode);
        if (isSucess) {
            Log.d(TAG, "save mode is sucessful.");
        }
        return isSucess;
    }

    public int getMode() {
        // Returns KEY_NORMAL (0) when no mode has been stored.
        int mode = Settings.System.getInt(context.getContentResolver(),
                KEY_MODE, KEY_NORMAL);
        Log.d(TAG, "mode is " + mode);
        return mode;
    }

    public boolean isEnginnerMode() {
        if (getMode() == KEY_ENGINEERING) {
            return true;
        }
        return false;
    }

    public void saveCmd(String cmd) {
        if (context == null) {
            return;
        }
        Log.d(TAG, "save cmd :" + cmd);
        // A null or empty cmd is ignored, keeping the previous value in memory and in Settings.
        // Memory is updated before the write, so it changes even if putString reports failure.
        if (StringUtils.isNotEmpty(cmd)) {
            setCmd(cmd);
            boolean isSucess = Settings.System.putString(
                    context.getContentResolver(), KEY_CMD, cmd);
            if (isSucess) {
                Log.d(TAG, "save cmd is  sucessful");
            }
        }
    }

    private Runnable requestCmdRunable = new Runnable() {

        @Override
        public void run() {
            if (context == null) {
                return;
            }
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // The token parameter is an empty string when no device token is stored.
            params.add(new BasicNameValuePair("token", CertificationUtil
                    .getDeviceToken(context)));

            String json = HTTPUtils.httpGetString(URL, params, context);
            Log.d(TAG, "json is " + json);
            // The response is decoded as a single JSON string value. saveCmd then drops the result
            // if it is empty, so a blank reply never erases the stored command.
            if (StringUtils.isNotEmpty(json)) {
                saveCmd(JsonObjUtil.convetString(json,
                        new TypeReference<String>() {
                        }));
            }
        }
    };
}
