/*
 * Checks FileUtils.buildVideoData on the app's external animations folder. Eleven animation ids
 * map onto seven archives, some of them shared, and every frame of every animation must load. An
 * archive already present is left as found, while missing ones are copied in at the size of the
 * matching asset.
 */
package com.jalbevan.lollytalkingzebra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.jalbevan.lollytalkingzebra.Constants;
import com.jalbevan.lollytalkingzebra.PicturePlayer.PictureVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void mapsEachAnimationToItsArchiveAndCopiesOnlyWhatIsMissing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir("animations");
        // an archive already there is kept as it is
        File dance = new File(dir, "00_anim.dat");
        // The 06 archive is placed under the 00 name, so the size check at the end shows that the
        // existing file was not overwritten.
        Files.copy(new File("src/main/assets/06_anim.dat").toPath(), dance.toPath());

        Map<Integer, PictureVideo> videos = FileUtils.buildVideoData(context, Constants.ANIMATIONS);

        // The index is the animation id, so ids 6 and 10 reuse archive 04 and ids 7 and 9 reuse
        // 03.
        String[] archives = {"00", "01", "02", "03", "04", "05", "04", "03", "06", "03", "04"};
        assertEquals(archives.length, videos.size());
        for (int id = 0; id < archives.length; id++) {
            assertEquals(archives[id] + "_anim.dat", videos.get(id).getName());
        }
        // every frame of every animation is an image of its archive
        for (int id = 0; id < archives.length; id++) {
            PictureVideo video = videos.get(id);
            video.setAnimation(id);
            for (int frame = 0; frame < video.getSize(); frame++) {
                assertNotNull(video.getFrame(frame));
            }
        }
        assertEquals(new File("src/main/assets/06_anim.dat").length(), dance.length());
        assertEquals(new File("src/main/assets/01_anim.dat").length(), new File(dir, "01_anim.dat").length());
    }
}
