/*
 * Plays a voice prompt for each detection step on a dedicated HandlerThread, and delays each
 * prompt until the previous one should have ended. getScore runs on the caller's thread: it
 * computes the remaining wait from lastPlayTime and intervalMs, stamps both fields, and posts
 * getLevel to the sound thread. getLevel finds a raw resource named after the step and locale,
 * rebuilds and starts the MediaPlayer, and then overwrites the timing fields with the real start
 * time and duration. Both threads share those fields, the player and the open descriptor.
 * setTorch(true) mutes and stops playback, after which both entry points return 0.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.biometrics.build.l_2;

import sdk.common.log.ErrorLog;

import java.io.IOException;
import java.util.Locale;

/**
 * 播放检测语音提示
 * plays the voice prompts of the detection steps.
 */
public final class SoundPlayer implements DetectionController {

    public static final String TAG = "MediaService";

    public Context context;

    /**
     * Expected length of the current prompt in ms. It starts as the step estimate and becomes the
     * real media duration once playback starts.
     */
    public int intervalMs;

    /**
     * Wall-clock ms of the last scheduled or started prompt; getTimestamp and getScore measure the
     * wait from it.
     */
    public long lastPlayTime;

    public MediaPlayer mediaPlayer;

    /**
     * When true, getScore and getLevel return 0 without playing. It is set through setTorch.
     */
    public boolean muted = false;

    public Handler handler;

    public HandlerThread soundThread;

    /**
     * Kept open while a prompt plays. It is closed on completion or when the next prompt opens a
     * new one.
     */
    public AssetFileDescriptor descriptor;

    public int resourceId;

    public SoundPlayer(Context context) {
        this.context = context;
        //初始化语音播放子线程
        soundThread = new HandlerThread("face-sound-play-thread");
        soundThread.start();
        // The handler runs posted prompts one after another on the sound thread, off the caller's
        // thread.
        handler = new Handler(soundThread.getLooper());
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Estimated prompt lengths in ms, used until the real duration is known. DING and any unlisted
     * step get 200.
     */
    public static int getIntervalFor(l_2.a step) {
        if (step == l_2.a.POS_PITCH_UP) {
            return 1620;
        }
        if (step == l_2.a.MOUTH) {
            return 1350;
        }
        if (step == l_2.a.POS_YAW) {
            return 1600;
        }
        if (step == l_2.a.BLINK) {
            return 1400;
        }
        if (step == l_2.a.DING) {
            return 200;
        }
        return 200;
    }

    //播放器
    @Override
    public final void reset() {
        try {
            // isDetecting is false for a null player, so pause and stop only touch a live, playing
            // player.
            if (isDetecting()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().report(throwable);
        }
    }

    /**
     * 释放播放器
     */
    @Override
    public final void release() {
        try {
            if (mediaPlayer != null) {
                // The listener is removed before release, and the field is nulled so reset and
                // isDetecting skip it. getLevel later creates a new player.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().report(throwable);
        }
    }

    @Override
    public final boolean isReady() {
        // Returns the muted flag.
        return muted;
    }

    /**
     * 是否正在播放语音
     */
    @Override
    public final boolean isDetecting() {
        boolean playing;
        try {
            playing = mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Throwable throwable) {
            playing = false;
        }
        return playing;
    }

    @Override
    public final long getTimestamp() {
        // Time left until the previous prompt ends. For example, lastPlayTime 10000, intervalMs
        // 1400 and now 10500 give 900. A prompt that is already over, or a wait above 3000, gives
        // 0.
        long pastTime = lastPlayTime + intervalMs - System.currentTimeMillis();
        if (pastTime < 0 || pastTime > 3000) {
            pastTime = 0;
        }
        return pastTime;
    }

    /**
     * Plays the sound of the step once the previous one has ended.
     */
    @Override
    public final int getScore(l_2.a step) {
        if (muted) {
            return 0;
        }
        long pastTime = lastPlayTime + intervalMs - System.currentTimeMillis();
        if (pastTime < 0 || pastTime > 3000) {
            pastTime = 0;
        }
        // Both fields are stamped now, before the prompt runs, so a call right after this one
        // already waits for this prompt.
        lastPlayTime = System.currentTimeMillis();
        intervalMs = getIntervalFor(step);
        if (pastTime > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    getLevel(step);
                }
            }, pastTime);
        } else {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    getLevel(step);
                }
            });
        }
        // The result is the estimated time until this prompt ends. With a 900 ms wait and MOUTH,
        // the prompt is posted 900 ms later and 1350 + 900 = 2250 is returned.
        return (int) (intervalMs + pastTime);
    }

    @Override
    public final void setTorch(boolean torch) {
        muted = torch;
        // Muting stops the current prompt. Prompts already posted then hit the muted check in
        // getLevel and return 0.
        if (torch) {
            reset();
        }
    }

    @Override
    public final int getLevel(l_2.a step) {
        try {
            if (muted) {
                return 0;
            }
            intervalMs = getIntervalFor(step);
            Resources resources = context.getResources();
            String stepName = step.resourceName;
            String currentLanguage = Locale.getDefault().getLanguage();
            String chinaLanguage = Locale.CHINA.getLanguage();
            // Every language other than Chinese adds a suffix, so an English locale looks up the
            // step name plus "_en".
            if (!currentLanguage.equals(chinaLanguage)) {
                stepName += "_" + Locale.getDefault().getLanguage();
            }
            resourceId = resources.getIdentifier(stepName, "raw", context.getPackageName());
            int soundLevel;
            // getIdentifier returns 0 when no raw resource has that name, so nothing plays and 0
            // is returned.
            if (resourceId == 0) {
                soundLevel = 0;
            } else {
                // On KITKAT and later a fresh player is created for the resource; below that the
                // existing player is reused. In both cases it is reset and loaded from the raw
                // descriptor below. create can return null, which the following check skips.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    release();
                    mediaPlayer = MediaPlayer.create(context, resourceId);
                }
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.reset();
                    try {
                        // The previous prompt's descriptor is closed before a new one replaces it.
                        if (descriptor != null) {
                            descriptor.close();
                        }
                        descriptor = context.getResources().openRawResourceFd(resourceId);
                        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        // The descriptor is closed once the prompt finishes, so the file handle
                        // lives only as long as playback.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    if (descriptor != null) {
                                        descriptor.close();
                                        descriptor = null;
                                    }
                                } catch (IOException e) {
                                    ErrorLog.error(TAG, e);
                                }
                            }
                        });

                        // prepare blocks, but only the sound thread.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        lastPlayTime = System.currentTimeMillis();
                        // The estimate is replaced by the real start time and length, so the next
                        // prompt waits for the actual audio.
                        intervalMs = mediaPlayer.getDuration();
                    } catch (Throwable e) {
                        // On a load failure the step estimate stays in intervalMs and is still
                        // returned below.
                        ErrorReporter.getInstance().report(e);
                    }
                }
                soundLevel = intervalMs;
            }

            return soundLevel;
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().report(throwable);
        }
        return 0;
    }

}
