/*
 * Exercises ExtAudioRecorder against a scripted microphone: AppTest.microphone maps a time in
 * seconds to a sample, and AppTest.Microphone is installed as the source that ShadowAudioRecord
 * reads. Each recorder is bound to a main-looper handler that stores the what code of each
 * message, so listen events can be checked in order after the looper is idled. A recorder is
 * prepared and started, then waited on, reset or released. A file that cannot be written leaves
 * the recorder in ERROR, and start() keeps it there.
 */
package com.jalbevan.lollytalkingzebra.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalbevan.lollytalkingzebra.Constants;
import com.jalbevan.lollytalkingzebra.activity.AppTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtAudioRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };
    private File wav;

    /**
     * Runs before each test: it resets the signal to silence, so a test that sets none records
     * nothing loud, and it names a fresh file in the temporary folder.
     */
    @Before
    public void microphone() throws Exception {
        AppTest.microphone = t -> 0;
        ShadowAudioRecord.setSource(new AppTest.Microphone());
        wav = new File(folder.getRoot(), "sound.wav");
    }

    private ExtAudioRecorder record() {
        ExtAudioRecorder recorder = ExtAudioRecorder.getInstance(handler, wav.getPath());
        recorder.prepare();
        assertEquals(ExtAudioRecorder.State.READY, recorder.getState());
        recorder.start();
        return recorder;
    }

    private void waitFor(ExtAudioRecorder recorder, ExtAudioRecorder.State state) throws InterruptedException {
        // Polls for up to 200 rounds of 20 ms, about four seconds, then idles the main looper so
        // that messages posted by the recording thread reach the handler. It returns even if the
        // state never arrives, and the caller's asserts then fail.
        for (int i = 0; i < 200 && recorder.getState() != state; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsThePhraseFromItsFirstLoudSampleUntilASecondOfQuiet() throws Exception {
        AppTest.microphone = t -> t >= 0.3 && t < 0.6 ? 10000 : 0;
        ExtAudioRecorder recorder = record();
        waitFor(recorder, ExtAudioRecorder.State.STOPPED);

        assertEquals(ExtAudioRecorder.State.STOPPED, recorder.getState());
        assertEquals(List.of(Constants.START_LISTEN, Constants.STOP_LISTEN), messages);
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The header is 44 bytes. For example, 1.4 s of mono 16-bit audio at 44100 Hz gives 123480
        // data bytes and a RIFF size of 36 + 123480.
        int data = file.limit() - 44;
        assertEquals("RIFF", new String(file.array(), 0, 4));
        assertEquals(36 + data, file.getInt(4));
        assertEquals("WAVEfmt ", new String(file.array(), 8, 8));
        assertEquals(1, file.getShort(20));
        assertEquals(1, file.getShort(22));
        assertEquals(44100, file.getInt(24));
        assertEquals(16, file.getShort(34));
        assertEquals("data", new String(file.array(), 36, 4));
        assertEquals(data, file.getInt(40));
        // nothing before the loud part; 0.3 s of it and about a second of quiet after
        assertEquals(10000, file.getShort(44));
        // Two bytes per mono sample. The 0.3 s of loud signal plus about 1 s of quiet makes
        // roughly 1.3 s, so a much longer trailing silence fails.
        double seconds = data / 2.0 / 44100;
        assertTrue("seconds " + seconds, seconds >= 1.3 && seconds < 1.45);
        recorder.release();
    }

    @Test
    public void keepsNothingWhileQuietAndStopsOnReset() throws Exception {
        ExtAudioRecorder recorder = record();
        Thread.sleep(300);
        recorder.reset();

        assertEquals(ExtAudioRecorder.State.INITIALIZING, recorder.getState());
        assertEquals(0, wav.length());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
        recorder.prepare();
        assertEquals(ExtAudioRecorder.State.READY, recorder.getState());
        recorder.release();
    }

    @Test
    public void failsToPrepareWhenTheFileCannotBeWritten() {
        ExtAudioRecorder recorder = ExtAudioRecorder.getInstance(handler, folder.getRoot() + "/missing/sound.wav");
        recorder.prepare();
        assertEquals(ExtAudioRecorder.State.ERROR, recorder.getState());
        recorder.start();
        assertEquals(ExtAudioRecorder.State.ERROR, recorder.getState());
    }
}
