/*
 * Checks two widgets. MyToast's prompt puts its text in R.id.message and switches to a long
 * duration from ten characters. WheelSpinnerView sits in a resumed Activity and is driven by
 * remote keys and touch swipes. The helpers send whole key presses and single touch events, and
 * each test reads the result from the listeners and from pixels drawn in native graphics mode.
 */
package com.ralsadex.sevencommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.sevencommon.R;
import com.ralsadex.sevencommon.widget.wheel.WheelSpinnerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void promptToastShowsTheTextLongFromTenCharacters() {
        // "Saved" has five characters, so its duration is short. "0123456789" has exactly ten,
        // which is enough for the long one.
        MyToast shortToast = MyToast.makePrompt(RuntimeEnvironment.getApplication(), "Saved");
        assertEquals("Saved", ((TextView) shortToast.getView().findViewById(R.id.message)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, shortToast.getDuration());
        assertEquals(Toast.LENGTH_LONG,
                MyToast.makePrompt(RuntimeEnvironment.getApplication(), "0123456789").getDuration());

        // error2 is longer than ten characters
        MyToast fromResource = MyToast.makePrompt(RuntimeEnvironment.getApplication(), R.string.error2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error2),
                ((TextView) fromResource.getView().findViewById(R.id.message)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, fromResource.getDuration());
    }

    private static void key(WheelSpinnerView spinner, int keyCode) {
        // Each press is sent as a full down-and-up pair.
        spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void touch(WheelSpinnerView spinner, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and y stays at 30, the middle of the
        // 60-pixel-high view.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 30, 0));
    }

    /** What the spinner shows once the background its last focus change asks for is set */
    private static Bitmap draw(WheelSpinnerView spinner) {
        // The first draw goes onto a bitmap that is thrown away and only applies the background.
        // Only the second draw is returned.
        spinner.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
        Bitmap bitmap = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        spinner.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wheelSpinnerMovesWithKeysAndSwipes() {
        // the box has no touch screen: focus comes with the remote
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        WheelSpinnerView spinner = new WheelSpinnerView(controller.get());
        controller.get().setContentView(spinner, new ViewGroup.LayoutParams(300, 60));
        controller.start().resume().visible();
        // Once the activity is visible and the main looper has idled, the spinner is the screen's
        // only view and holds focus, which the key events need.
        shadowOf(Looper.getMainLooper()).idle();
        spinner.setAdapterData(new String[] { "auto", "720p", "1080p" });
        List<String> told = new ArrayList<String>();
        spinner.addChangingListener((wheel, oldValue, newValue) -> told.add(oldValue + ">" + newValue));
        spinner.addClickingListener((wheel, index) -> told.add("click " + index));
        assertEquals("auto", spinner.getSelectedItem());

        // LEFT on the first item stays at position 0 and sends no change. The three RIGHTs stop at
        // the last item after two changes.
        key(spinner, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, spinner.getSelectedItemPosition());
        key(spinner, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(spinner, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(spinner, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("1080p", spinner.getSelectedItem());
        // The centre key reports a click with the current index, 2.
        key(spinner, KeyEvent.KEYCODE_DPAD_CENTER);

        // a swipe to the right, one item wide, shows the item before
        touch(spinner, MotionEvent.ACTION_DOWN, 50);
        touch(spinner, MotionEvent.ACTION_MOVE, 150);
        touch(spinner, MotionEvent.ACTION_MOVE, 350);
        touch(spinner, MotionEvent.ACTION_UP, 350);
        assertEquals("720p", spinner.getSelectedItem());
        // The listeners get positions, not item text. The click falls between the key changes and
        // the swipe change.
        assertEquals(List.of("0>1", "1>2", "click 2", "2>1"), told);

        // focused, as the screen's only view: the focus background behind the arrows
        assertTrue(spinner.isFocused());
        Bitmap focused = draw(spinner);
        assertTrue(spinner.getBackground() instanceof BitmapDrawable);
        // The top-centre pixel has the focus background colour. The amber at x 2 and x 297 is the
        // arrows at each edge.
        assertEquals(0xFF1E5AA8, focused.getPixel(150, 2));
        boolean text = false;
        // Scans the middle third of row 30 for any white pixel, because the text's exact position
        // is not checked.
        for (int x = 100; x < 200; x++) {
            text |= focused.getPixel(x, 30) == Color.WHITE;
        }
        assertTrue("the item's text in the middle", text);
        assertEquals(0xFFFFB300, focused.getPixel(2, 30));
        assertEquals(0xFFFFB300, focused.getPixel(297, 30));

        // Making the view unfocusable also takes its focus away. The background becomes a fully
        // transparent colour, but the arrows are still drawn.
        spinner.setFocusable(false);
        Bitmap unfocused = draw(spinner);
        assertEquals(0, Color.alpha(((ColorDrawable) spinner.getBackground()).getColor()));
        // A pixel value of 0 means nothing is painted there, not even black.
        assertEquals(0, unfocused.getPixel(150, 2));
        assertEquals(0xFFFFB300, unfocused.getPixel(2, 30));
    }
}
