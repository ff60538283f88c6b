/*
 * Keeps one static MediaPlayer for voice-note playback. playSound reuses it after a reset, pause
 * and resume toggle it, and release frees it so that the next playSound builds a new one.
 */
package com.gartatra.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * One MediaPlayer shared by every screen that plays a voice note.
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    // 播放录音
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns a used player to the idle state, which is needed before a new data
            // source can be set.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        // isPause is true only after this class's own pause, so resume never restarts a player
        // that finished or was never started.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
