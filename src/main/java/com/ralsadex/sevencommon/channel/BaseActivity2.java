/*
 * Same as BaseActivity but handles only the red program key, opening the channel list on key
 * release. Digit keys and all other events go to the superclass with no extra action.
 */
package com.ralsadex.sevencommon.channel;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.ralsadex.sevencommon.app.AppUtils;

public class BaseActivity2 extends Activity
{
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_UP){
            if(keyCode == KeyEvent.KEYCODE_PROG_RED){
                startChannelListActivity();
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    private void startChannelListActivity()
    {
        Intent startChannelListIntent = new Intent();
        startChannelListIntent.setAction("com.ralsadex.channel.ChannelListActivity");
        startChannelListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppUtils.startActivity(this, startChannelListIntent);
    }
    
    public void goLauncher(Activity activity)
    {
        Intent launcherIntent = new Intent(
                "com.ralsadex.boxui.Launcher");
        AppUtils.startActivity(this, launcherIntent);
        // The passed activity is finished after the launcher Intent is sent, while this activity
        // serves as the launching context.
        activity.finish();
    }
}
