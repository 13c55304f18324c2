/*
 * Wraps small platform calls: checking whether a package is installed, reading the software
 * version system property, and starting activities from any Context. Both startActivity variants
 * add FLAG_ACTIVITY_NEW_TASK so that non-Activity contexts can launch. Both catch every exception
 * and show a toast instead of crashing the caller.
 */
package com.ralsadex.sevencommon.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.sevencommon.R;
import com.ralsadex.sevencommon.widget.MyToast;

public class AppUtils
{

    /**
     * 判断APP是否已经安装
     * 
     * @param c 上下文环境
     * @param pkgName APP包名
     * @return true :已安装，false：为安装
     */
    public static boolean isInstall(Context c, String pkgName)
    {
        PackageInfo packInfo = null;
        try
        {
            // getPackageInfo throws NameNotFoundException for an absent package. That exception is
            // the only signal used: it leaves packInfo null, so the method returns false.
            packInfo = c.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (packInfo != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static String getVersion()
    {
        String version = "";
        try
        {
            // SystemProperties is a hidden platform class. Any failure here leaves the empty
            // string as the result.
            version = SystemProperties.get("ro.software.version");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.d("AppUtils", "version is " + version);
        return version;
    }

    public static void startActivity(Context c, Intent intent)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            c.startActivity(intent);
        }
        catch (Exception e)
        {
            // The failure toast uses the fixed string resource error2, while the overload below
            // takes its message from the caller.
            MyToast.makeText(c, c.getString(R.string.error2), Toast.LENGTH_SHORT).show();
        }
    }
    
    public static void startActivity(Context c, Intent intent, String errMsg)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            c.startActivity(intent);
        }
        catch (Exception e)
        {
            MyToast.makeText(c, errMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
