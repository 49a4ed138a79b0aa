package com.jalbevan.lollytalkingzebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.jalbevan.lollytalkingzebra.sound.ExtAudioRecorder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The zebra listens, then repeats what it heard at double pitch. */
public class TalkBackTest extends AppTest {

    @Test
    public void listensThenTalksBackAtDoublePitchThenListensAgain() throws Exception {
        // half a second of a 440 Hz tone, with silence around it
        microphone = t -> t >= 0.2 && t < 0.7 ? 8000 * Math.sin(2 * Math.PI * 440 * t) : 0;
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        AtomicReference<AudioTrack> track = new AtomicReference<>();
        ShadowAudioTrack.addAudioDataListener((audioTrack, data, format) -> {
            track.set(audioTrack);
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        launch();
        advance(1200); // the waiting animation ends; the recorder starts with the handler
        ExtAudioRecorder first = BaseActivity.recorder;
        Thread.sleep(1000); // the recorder hears the tone; the main thread, not run meanwhile, reacts
        assertFalse(animations().contains(6));

        assertTrue(await(() -> animations().contains(6)));
        assertTrue(await(() -> animations().contains(4)));
        assertTrue(await(() -> {
            advance(100);
            return animations().contains(10);
        }));
        // Each of 6, 4 and 10 must appear exactly once, in that order.
        assertEquals(List.of(6, 4, 10), animations().stream().filter(type -> type == 6 || type == 4 || type == 10)
                .collect(Collectors.toList()));

        // the recording is played back with the tone's frequency doubled
        assertTrue(await(() -> played.size() > RATE * 2));
        // Lets the rest of the playback arrive before the bytes are copied.
        Thread.sleep(200);
        byte[] pcm;
        synchronized (played) {
            pcm = played.toByteArray();
        }
        int loud = 0;
        int crossings = 0;
        short previous = 0;
        for (int i = 88; i + 1 < pcm.length; i += 2) {
            // Little-endian: the low byte is masked against sign extension, and the high byte
            // keeps the sign.
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            if (Math.abs(sample) > 500) {
                loud++;
            }
            // Zero samples, the silence, are skipped, so they count as no crossing and keep the
            // previous sign.
            if (sample != 0) {
                if ((sample > 0) != (previous > 0) && previous != 0) {
                    crossings++;
                }
                previous = sample;
            }
        }
        // There are two crossings per cycle: 880 crossings over 0.5 s of loud samples gives 880
        // Hz, twice the 440 Hz tone.
        double frequency = crossings / 2.0 / (loud / (double) RATE);
        assertTrue("frequency " + frequency, frequency > 800 && frequency < 1000);
        assertTrue(await(() -> track.get().getState() == AudioTrack.STATE_UNINITIALIZED)); // released

        // when stop-listen ends, a new recording starts
        assertTrue(await(() -> {
            advance(100);
            // The recorder must be a new one, not the first one started again.
            return BaseActivity.recorder != null && BaseActivity.recorder != first;
        }));
        assertNotSame(first, BaseActivity.recorder);
        assertEquals(ExtAudioRecorder.State.RECORDING, BaseActivity.recorder.getState());
    }
}
