package com.jalbevan.lollytalkingzebra.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;
import com.jalbevan.lollytalkingzebra.PicturePlayer.PictureVideo;
import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.utils.ScreenParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.Collectors;

/**
 * Joins the app to its Robolectric host as a device would: Google Play's billing service (the
 * stand-in), sounds that can be played, and a microphone that delivers in real time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Same rate as ExtAudioRecorder, so the time within the signal is real time.
     */
    public static final int RATE = 44100;
    /** The microphone's signal by time in seconds since its recording began. */
    public static volatile DoubleUnaryOperator microphone = t -> 0;

    PlayBillingService billing;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void joinHost() {
        Application app = RuntimeEnvironment.getApplication();
        billing = new PlayBillingService(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "PlayBillingService"), billing);
        // Every sound lasts 500 ms and is ready at once, so it completes on the looper's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // AsyncTasks run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reset, since one test's loud signal would otherwise carry over into the next.
        microphone = t -> 0;
        Map<AudioRecord, Microphone> microphones = new ConcurrentHashMap<>();
        // One Microphone per AudioRecord, so each new recorder starts the signal at time 0. The
        // map is concurrent because the reading thread asks for it.
        ShadowAudioRecord.setSourceProvider(record -> microphones.computeIfAbsent(record, r -> new Microphone()));
        // The app keeps these in static fields, which outlive one test.
        ScreenParams.BUTTERFLIES.clear();
        ScreenParams.SPIDERS.clear();
        if (BaseActivity.recorder != null) {
            // The recorder is static; releasing it ends its thread and microphone before this
            // test.
            BaseActivity.recorder.release();
            BaseActivity.recorder = null;
        }
    }

    /** Delivers the signal in real time, from the start of each recording. */
    public static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        long read;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            try {
                // Reads are paced like a device: 2205 samples take 50 ms.
                Thread.sleep(size * 1000L / RATE);
            } catch (InterruptedException e) {
                return 0;
            }
            for (int i = 0; i < size; i++) {
                // Each sample's time since the recording began: (read + i) / RATE seconds.
                data[offset + i] = (short) microphone.applyAsDouble((read + i) / (double) RATE);
            }
            read += size;
            return size;
        }
    }

    @After
    public void leave() {
        if (controller != null) {
            // Ends the activity so its recorder and timers stop before the next test.
            controller.pause().stop().destroy();
        }
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets real time pass, the main looper running, until the condition holds (or 10 s). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 500 tries of 20 ms make up the 10 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** The type of the animation that the player was last given. */
    int playing() {
        return ((PictureVideo) ReflectionHelpers.getField(activity.findViewById(R.id.animal), "video")).getAnimationType();
    }

    /** The animations MainActivity was asked to play, in order (its own log). */
    static List<Integer> animations() {
        return ShadowLog.getLogsForTag(MainActivity.class.getCanonicalName()).stream()
                .filter(log -> log.type == Log.DEBUG && log.msg.startsWith("animateAnimal type "))
                .map(log -> Integer.parseInt(log.msg.substring("animateAnimal type ".length())))
                .collect(Collectors.toList());
    }
}
