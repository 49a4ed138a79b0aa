/*
 * Launches the activity through AppTest's set-up and checks the state just after start-up: seven
 * non-empty animation archives in the external animations folder, the progress view gone and the
 * animal view playing.
 */
package com.jalbevan.lollytalkingzebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalbevan.lollytalkingzebra.R;

import org.junit.Test;

import java.io.File;

/** The app starts. The README's start command runs this test, with the app's log shown. */
public class LaunchTest extends AppTest {

    @Test
    public void startsWithTheAnimationsCopiedAndTheZebraWaiting() {
        launch();

        File animations = activity.getExternalFilesDir("animations");
        // The bound is inclusive, so archives 00 to 06 are checked, with names padded to two
        // digits as in 03_anim.dat.
        for (int i = 0; i <= 6; i++) {
            assertTrue(new File(animations, String.format("%02d_anim.dat", i)).length() > 0);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(((com.jalbevan.lollytalkingzebra.PicturePlayer.PlayerView) activity.findViewById(R.id.animal)).isPlaying());
        assertEquals(8, playing());
    }
}
