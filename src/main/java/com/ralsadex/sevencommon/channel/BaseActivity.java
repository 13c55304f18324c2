/*
 * Turns remote-control keys into channel actions before normal dispatch: digit key presses go to a
 * channel service as a number to display, and the red program key opens the channel list. Every
 * event is still passed to the superclass afterwards.
 */
package com.ralsadex.sevencommon.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ralsadex.sevencommon.app.AppUtils;

public class BaseActivity extends Activity
{    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2
                    || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5
                    || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7
                    || keyCode == KeyEvent.KEYCODE_8
                    || keyCode == KeyEvent.KEYCODE_9)
            {
                // For digit keys getUnicodeChar gives the digit character, e.g. '7' for KEYCODE_7,
                // which show parses back to the integer 7.
                char unicodeChar = (char) event.getUnicodeChar();
                show(unicodeChar + "");
            }
        }else{
            // Reached for every action other than ACTION_DOWN, so the red key acts on release, not
            // on press.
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
        // CLEAR_TOP reuses an existing channel list in its task and removes the activities above
        // it. AppUtils.startActivity adds NEW_TASK again.
        startChannelListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppUtils.startActivity(this, startChannelListIntent);
    }
    
    public void goLauncher(Activity activity)
    {
        Intent launcherIntent = new Intent(
                "com.ralsadex.boxui.Launcher");
        AppUtils.startActivity(this, launcherIntent);
        activity.finish();
    }
    
    private void show(String channelNum)
    {
        if (!TextUtils.isEmpty(channelNum))
        {
            Intent intent = new Intent("com.ralsadex.channel.StartChannelService");
            try
            {
                // 解析一下，如果可以的话
                intent.putExtra("channelNum",
                        Integer.valueOf(channelNum));
            }
            catch (Exception e)
            {
            }
            intent.putExtra("cmd", "showChannelNum");
            startService(intent);
        }
    }
}
