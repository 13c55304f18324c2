/*
 * A lazily created singleton that preloads one prompt sound into a SoundPool and plays it at a
 * fixed volume, staying silent when the music stream is at zero. It also offers a helper for the
 * system invalid-key effect. Only the first Context passed to getInstance is kept; later contexts
 * are ignored.
 */
package com.ralsadex.sevencommon.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.ralsadex.sevencommon.R;

public class SoundManager {
    private Context mContext;
    private SoundPool soundPool;
    private AudioManager audioManager;
    private static SoundManager manager;
    private SparseIntArray soundMap;

    private int priority = 0;
    private int loop = 0;
    private int rate = 1;

    public static final int SOUND_PROMPTS = 1;

    private SoundManager(Context context) {
        mContext = context;
        audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Allows up to two simultaneous streams, played on the system stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        soundMap = new SparseIntArray();
        soundMap.put(SOUND_PROMPTS,
                soundPool.load(mContext, R.raw.prompts, 1));
    }

    public void play(int id) {
        switch (id) {
        case SOUND_PROMPTS:
            float audioMusicCurrentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Any positive music level gives the same 0.25 volume: levels 3 and 15 both map to
            // 0.25, while level 0 maps to 0.
            float volFloat = audioMusicCurrentVolume <= 0 ? 0 : 0.25f;
            // loop 0 plays the sound once, and rate 1 plays it at normal speed.
            soundPool.play(soundMap.get(id), volFloat, volFloat, priority,
                    loop, rate);
            break;
        // Ids other than SOUND_PROMPTS play nothing.
        default:
            break;
        }
    }

    public void playInvalidKeyPressSoundEffect() {
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_INVALID);
    }

    public static SoundManager getInstance(Context context) {
        if (manager == null)
            manager = new SoundManager(context);
        return manager;
    }
}
