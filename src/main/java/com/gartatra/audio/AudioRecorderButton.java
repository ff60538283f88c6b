/*
 * Push-to-talk button. A touch down starts an AMR-NB recording from the microphone into a new
 * UUID-named file, and lifting or cancelling the touch stops it. The recorder, file path, start
 * time and isRecording flag are shared between those two steps. isRecording is set only after
 * start succeeds, so after a failed start the later stop does nothing. After a good stop the
 * listener gets the length and the path.
 */
package com.gartatra.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.util.UUID;

/**
 * 按住录音的按钮：按下开始录音，松开结束，录音存入 <外部存储>/gartatra/，
 * 通过 AudioFinishRecorderListener 返回时长（秒）和文件路径。
 */
public class AudioRecorderButton extends Button {

    private final String dir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/gartatra/";

    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private long mStartTime;
    private boolean isRecording;

    private AudioFinishRecorderListener mListener;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 录音完成后的回调
     */
    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed (the method returns true), so the button keeps receiving the UP
        // or CANCEL that ends the recording.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                break;
        }
        return true;
    }

    // 开始录音
    private void startRecord() {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A random UUID name means each press writes a new file instead of overwriting the last
        // one.
        mCurrentFilePath = dir + UUID.randomUUID().toString() + ".amr";
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            // MediaRecorder needs the source, then the format, then the encoder, then prepare and
            // start; any other order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    // 结束录音，回调时长和路径
    private void stopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        // Integer division by 100 drops everything below a tenth of a second before the division
        // by 10f, e.g. 2345 ms gives 23, then 2.3 seconds.
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 100 / 10f;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会失败，丢弃这条录音
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            new File(mCurrentFilePath).delete();
            return;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (mListener != null) {
            mListener.onFinish(seconds, mCurrentFilePath);
        }
    }
}
