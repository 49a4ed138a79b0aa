/*
 * Tests PictureVideo and PlayerView under Robolectric, using a small zip of PNG frames written to
 * a temporary folder. The first test checks that frame indices select entries by sorted name
 * rather than by zip order. It also checks that setAnimation switches the sequence, looping and
 * frame rate. The second test drives PlayerView's timing through the main looper's virtual clock,
 * checking stepping, the single finish callback, looping and backward play.
 */
package com.jalbevan.lollytalkingzebra.PicturePlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.jalbevan.lollytalkingzebra.object.Animal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PicturePlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A video of three frames, stored out of name order; each frame is as wide as its name's rank. */
    private PictureVideo video() throws Exception {
        // TemporaryFolder.newFile fails if the name already exists, so video() can be called only
        // once per test.
        File file = folder.newFile("video.dat");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[] {"c.png", "a.png", "b.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each frame's width is its letter's rank ('c' gives 3, 'a' 1, 'b' 2), so a
                // decoded frame's width tells which entry it came from.
                Bitmap.createBitmap(name.charAt(0) - 'a' + 1, 1, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, zip);
                zip.closeEntry();
            }
        }
        PictureVideo video = new PictureVideo(file.getPath());
        // The default sequence covers all three entries; each test sets its own afterwards.
        video.setFrames(new int[] {0, 1, 2});
        return video;
    }

    @Test
    public void framesFollowTheSequenceOverEntriesInNameOrder() throws Exception {
        PictureVideo video = video();
        // With entries sorted a, b, c, sequence {2, 0, 1} maps frame 0 to c.png (width 3), frame 1
        // to a.png (width 1) and frame 2 to b.png (width 2).
        video.setFrames(new int[] {2, 0, 1});
        assertEquals(3, video.getFrame(0).getWidth());
        assertEquals(1, video.getFrame(1).getWidth());
        assertEquals(2, video.getFrame(2).getWidth());

        // Type 3 takes the sleeping sequence from Animal and loops at 5 fps.
        video.setAnimation(3);
        assertArrayEquals(Animal.SLEEPING_ANIMATION_FRAME_SEQUENCE, video.frames);
        assertTrue(video.getSettings().isLoop());
        assertEquals(5, video.getSettings().getFps());
        // An unknown type is still recorded as the type, but the frames stay as they were.
        video.setAnimation(42);
        assertEquals(42, video.getAnimationType());
        assertArrayEquals(Animal.SLEEPING_ANIMATION_FRAME_SEQUENCE, video.frames);
        video.setAnimation(0); // after the sleeping loop, dance plays once at 10 fps
        assertFalse(video.getSettings().isLoop());
        assertEquals(10, video.getSettings().getFps());
    }

    /**
     * idleFor runs every main-looper task that falls due within the span, moving Robolectric's
     * clock forward instead of sleeping.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playerStepsAtTheVideosFpsAndFinishesOnceUnlessLooping() throws Exception {
        PlayerView player = new PlayerView(RuntimeEnvironment.getApplication());
        List<Integer> finished = new ArrayList<>();
        // The listener receives the animation type when a non-looping play ends.
        player.setPlayListener(finished::add);
        PictureVideo video = video();
        video.setAnimationType(1);

        // Right after play, currentFrame already reads 1, and at this video's rate each 100 ms
        // adds one.
        player.play(video);
        assertEquals(1, player.currentFrame);
        advance(100);
        assertEquals(2, player.currentFrame);
        assertTrue(finished.isEmpty());
        // After the last frame's 100 ms the listener gets type 1 once, and the further second
        // shows that nothing more is reported.
        advance(100);
        assertEquals(List.of(1), finished);
        advance(1000);
        assertEquals(List.of(1), finished);

        video.getSettings().setLoop(true);
        video.getSettings().setFps(5);
        // At 5 fps with looping, each 200 ms step reads 1, 2, 0, 1, wrapping after index 2, and
        // the listener is not called again.
        player.play(video);
        List<Integer> frames = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            frames.add(player.currentFrame);
            advance(200);
        }
        assertEquals(List.of(1, 2, 0, 1), frames);
        assertEquals(List.of(1), finished);
        assertTrue(player.isPlaying());

        // backwards and once, it pauses before the first frame
        video.getSettings().setLoop(false);
        // Played backward without looping, currentFrame steps down past 0 to -1 and playback
        // stops.
        video.getSettings().setDirection(VideoSettings.Direction.BACKWARD);
        player.play(video);
        advance(1000);
        assertEquals(-1, player.currentFrame);
        assertFalse(player.isPlaying());
    }
}
