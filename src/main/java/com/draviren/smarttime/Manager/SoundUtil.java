package com.draviren.smarttime.Manager;

import android.content.Context;
import android.media.MediaPlayer;

import com.soldeza.demo.R;

/**
 * The scan screen's sounds. A screen passes its own player; without one a player is made for
 * the one sound and released when it ends.
 */
public class SoundUtil {

    private SoundUtil() {
    }

    public static void playErrorSound(Context context, MediaPlayer player) {
        play(context, player, R.raw.error_tone);
    }

    public static void playSuccessSound(Context context, MediaPlayer player) {
        play(context, player, R.raw.access_granted);
    }

    private static void play(Context context, MediaPlayer player, int sound) {
        if (player == null) {
            player = MediaPlayer.create(context, sound);
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(MediaPlayer::release);
        } else {
            player.seekTo(0);
        }
        player.start();
    }
}
