/*
 * Loads one alert sound into a SoundPool that plays one stream at a time, and plays it on request;
 * any exception while loading or playing is printed and swallowed.
 */
package com.sylalin.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.sylalin.dessert.R;

public class SoundPoolPlayer {
    private Context mContext;
    private SoundPool mSoundPool;
    private int mSoundIDAlert = 0;

    public SoundPoolPlayer(Context context) {
        try {
            mContext = context;
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            mSoundIDAlert = mSoundPool.load(mContext, R.raw.beep3, 1);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playAlert() {
        try {
            // The ID stays 0 if the constructor threw before load assigned it, and then playback
            // is skipped.
            if(mSoundIDAlert != 0) {
                // Plays at full left and right volume, priority 1, with no loop and at normal
                // rate.
                mSoundPool.play(mSoundIDAlert, 1, 1, 1, 0, 1F);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
