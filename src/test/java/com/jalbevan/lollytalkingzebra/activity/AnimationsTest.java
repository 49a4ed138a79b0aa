/*
 * Drives MainActivity's action buttons and its sleep behaviour through AppTest, reading the
 * player's last animation type and the MediaPlayer sounds. Each action must stop listening, play
 * its animation and sound, then resume recording with a new sleep task. The sleep task, run by
 * hand on a separate thread, must lead through types 8 and 7 into the looping sleep animation 3,
 * which only a button ends.
 */
package com.jalbevan.lollytalkingzebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.jalbevan.lollytalkingzebra.PicturePlayer.PictureVideo;
import com.jalbevan.lollytalkingzebra.PicturePlayer.PlayerView;
import com.jalbevan.lollytalkingzebra.R;
import com.jalbevan.lollytalkingzebra.sound.ExtAudioRecorder;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

/** The action buttons, and sleep. */
public class AnimationsTest extends AppTest {

    private void click(int button) {
        activity.findViewById(button).performClick();
    }

    private boolean recording() {
        // Listening counts only when the activity's flag is set and the static recorder is also in
        // RECORDING.
        return activity.isRecording && BaseActivity.recorder.getState() == ExtAudioRecorder.State.RECORDING;
    }

    @Test
    public void actionButtonsPlayTheirAnimationAndSoundThenListenAgain() {
        launch();
        // Recording is expected once 1200 ms of looper time have passed after launch.
        advance(1200);
        assertTrue(recording());
        // Each pair is a button id and the animation type it must play: happy 1, eat 2, dance 0,
        // exercise 5.
        int[][] actions = {{R.id.btn_happy, 1}, {R.id.btn_eat, 2}, {R.id.btn_dance, 0}, {R.id.btn_exercise, 5}};
        MediaPlayer[] sounds = {activity.mSoundHappy, activity.mSoundEat, activity.mSoundDance, activity.mSoundExercise};
        for (int i = 0; i < actions.length; i++) {
            // Kept so the later check can show that the action replaced the sleep task, restarting
            // the idle countdown.
            Object sleepTimer = ReflectionHelpers.getField(activity, "mSleepTask");
            click(actions[i][0]);
            assertEquals(actions[i][1], playing());
            assertTrue(sounds[i].isPlaying());
            assertTrue(!activity.isRecording);
            // After 1000 ms the action is over and listening has resumed.
            advance(1000);
            assertTrue(recording());
            assertNotSame(sleepTimer, ReflectionHelpers.getField(activity, "mSleepTask"));
        }
    }

    @Test
    public void sleepsLoopingUntilAButtonWakesItForThatAction() throws InterruptedException {
        launch();
        TimerTask sleepTimer = ReflectionHelpers.getField(activity, "mSleepTask");
        // Running the TimerTask on a plain thread imitates the Timer firing, and join makes sure
        // whatever it posts is queued before the checks.
        Thread timer = new Thread(sleepTimer); // the timer's thread, after 10 s with nothing happening
        timer.start();
        timer.join();
        assertEquals(8, playing()); // the main thread plays it
        // Running the queued tasks moves on from type 8 to type 7.
        idle();
        assertEquals(7, playing());
        advance(500);
        assertEquals(3, playing());
        PictureVideo sleeping = ReflectionHelpers.getField(activity.findViewById(R.id.animal), "video");
        assertEquals(5, sleeping.getSettings().getFps());
        assertTrue(activity.mSoundSleep.isLooping() && activity.mSoundSleep.isPlaying());
        advance(3000);
        assertEquals(3, playing());
        assertTrue(((PlayerView) activity.findViewById(R.id.animal)).isPlaying());

        // Running the task again while asleep must not restart the sequence.
        sleepTimer.run(); // going to sleep again is ignored
        assertEquals(3, playing());

        // A button wakes the zebra with type 9, and after 500 ms the eat animation 2 plays with
        // its sound.
        click(R.id.btn_eat);
        assertEquals(9, playing());
        advance(500);
        assertEquals(2, playing());
        assertTrue(activity.mSoundEat.isPlaying());

        // the sleep button goes to sleep; while sleeping it wakes for the last stored action
        click(R.id.btn_sleep);
        // From awake, the sleep button takes the same path as the timer after its first step: 7,
        // then 3 after 500 ms.
        assertEquals(7, playing());
        advance(500);
        assertEquals(3, playing());
        click(R.id.btn_sleep);
        assertEquals(9, playing());
        advance(500);
        assertEquals(2, playing());
    }
}
