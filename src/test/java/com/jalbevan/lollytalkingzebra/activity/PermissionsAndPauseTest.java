/*
 * Drives the activity's lifecycle through the controller inherited from AppTest and checks two
 * things. The first is that runtime permissions are asked in order: the microphone first, storage
 * only once the microphone is granted, and nothing when both are already held. The second is that
 * pausing ends recording, sounds, the player and the sleep timer, while starting and resuming
 * brings listening back. Both tests begin with launch() and read activity state directly, some of
 * it through reflection on private fields.
 */
package com.jalbevan.lollytalkingzebra.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.HandlerThread;

import com.jalbevan.lollytalkingzebra.PicturePlayer.PlayerView;
import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.sound.ExtAudioRecorder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

/** Permissions, and pausing and resuming. */
public class PermissionsAndPauseTest extends AppTest {

    @Test
    public void asksForTheMicrophoneThenStorageOnlyWhenNotGranted() {
        launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest mic = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, mic.requestedPermissions);

        // A denial and an empty result array, which Android sends when a request is interrupted,
        // must both leave the microphone request as the last one, so no storage request follows
        // either.
        activity.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertSame(mic, shadow.getLastRequestedPermission());
        activity.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[0]);
        assertSame(mic, shadow.getLastRequestedPermission());

        activity.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);

        // The first activity is fully destroyed before both permissions are granted to the
        // application, so the second launch is a fresh activity that has nothing left to ask.
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void pausingStopsRecordingSoundsPlayerAndTimersAndResumingListensAgain() throws InterruptedException {
        launch();
        advance(1200);
        assertTrue(activity.isRecording);
        activity.findViewById(R.id.btn_happy).performClick();
        PlayerView player = activity.findViewById(R.id.animal);
        assertTrue(player.isPlaying() && activity.mSoundHappy.isPlaying());

        controller.pause();
        assertFalse(activity.isRecording);
        assertNull(BaseActivity.recorder);
        assertFalse(player.isPlaying() || activity.mSoundHappy.isPlaying());
        // the recorder's worker threads, one from onCreate and one from onResume, end
        assertTrue(await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof HandlerThread && thread.getName().isEmpty())));
        // A cancelled java.util.Timer throws IllegalStateException on any later schedule call, so
        // this shows that pause cancelled the sleep timer.
        Timer sleepTimer = ReflectionHelpers.getField(activity, "mSleepTimer");
        assertThrows(IllegalStateException.class, () -> sleepTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));

        // while no activity is visible, nothing is played
        controller.stop();
        ((TimerTask) ReflectionHelpers.getField(activity, "mSleepTask")).run();
        // The sleep task is run by hand after stop, and it must neither start the player nor raise
        // the playing count above one.
        assertFalse(player.isPlaying());
        assertEquals(1, playing());

        // Resuming after stop must bring listening back: a recorder in the RECORDING state and,
        // once the looper is idle, the count back at 8 as after launch.
        controller.start().resume();
        assertTrue(activity.isRecording);
        assertEquals(ExtAudioRecorder.State.RECORDING, BaseActivity.recorder.getState());
        idle();
        assertEquals(8, playing());

        MediaPlayer happy = activity.mSoundHappy;
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the activity must release the happy sound, which leaves its MediaPlayer in
        // the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(happy).getState());
    }
}
