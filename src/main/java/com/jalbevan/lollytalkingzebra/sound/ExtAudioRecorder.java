package com.jalbevan.lollytalkingzebra.sound;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.jalbevan.lollytalkingzebra.Constants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Listens on the microphone (44100 Hz, mono, 16-bit PCM) and records one spoken phrase into a WAV
 * file: nothing is kept while the level stays under the threshold; the first loud buffer sends
 * START_LISTEN and starts the file; about a second of quiet completes the file, sets STOPPED and
 * sends STOP_LISTEN.
 */
public class ExtAudioRecorder {

    public enum State {
        INITIALIZING, READY, RECORDING, ERROR, STOPPED
    }

    private static final String TAG = ExtAudioRecorder.class.getSimpleName();
    private static final int SAMPLE_RATE = 44100;
    private static final short CHANNELS = 1;
    private static final short BITS_PER_SAMPLE = 16;
    /**
     * The RIFF, fmt and data chunk headers together: 12 + 24 + 8 bytes.
     */
    private static final int WAV_HEADER_SIZE = 44;
    /** Peak amplitude that counts as speech. */
    private static final int THRESHOLD = 2000;
    /** Samples of quiet that end a phrase: about one second. */
    private static final int SILENCE_SAMPLES = SAMPLE_RATE;

    private final Handler handler;
    private final String fileName;
    private AudioRecord audioRecord;
    private RandomAccessFile file;
    private Thread readThread;
    private final AtomicReference<State> state = new AtomicReference<>(State.INITIALIZING);
    private int payloadSize;

    private ExtAudioRecorder(Handler handler, String fileName) {
        this.handler = handler;
        this.fileName = fileName;
    }

    public static ExtAudioRecorder getInstance(Handler handler, String fileName) {
        return new ExtAudioRecorder(handler, fileName);
    }

    public State getState() {
        return state.get();
    }

    /**
     * READY when the microphone is initialised and the file can be written, else ERROR.
     */
    public void prepare() {
        // Only a new or reset recorder prepares; calling this while READY or RECORDING does
        // nothing.
        if (state.get() != State.INITIALIZING) {
            return;
        }
        try {
            if (audioRecord == null) {
                // SAMPLE_RATE / 5 is 8820 bytes, 0.1 s of 16-bit mono, used whenever the platform
                // minimum is smaller.
                int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                state.set(State.ERROR);
                return;
            }
            file = new RandomAccessFile(fileName, "rw");
            // Truncating drops an earlier phrase, so a shorter recording leaves no old bytes after
            // its data.
            file.setLength(0);
            state.set(State.READY);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare failed", e);
            state.set(State.ERROR);
        }
    }

    /**
     * Reads the microphone on a thread of its own until the phrase ends or the recorder is
     * reset or released.
     */
    public void start() {
        // The state moves only from READY, so one caller starts the thread, and only after a
        // successful prepare.
        if (!state.compareAndSet(State.READY, State.RECORDING)) {
            return;
        }
        audioRecord.startRecording();
        readThread = new Thread(this::listen, TAG);
        readThread.start();
    }

    private void listen() {
        // 2205 samples is 50 ms a read; quiet is counted in samples, so 20 quiet reads in a row
        // end the phrase.
        short[] buffer = new short[SAMPLE_RATE / 20];
        boolean speaking = false;
        int quiet = 0;
        try {
            while (state.get() == State.RECORDING) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Empty reads and error codes are skipped; the loop still ends once the state
                // leaves RECORDING.
                if (read <= 0) {
                    continue;
                }
                boolean loud = false;
                for (int i = 0; i < read; i++) {
                    loud |= Math.abs(buffer[i]) > THRESHOLD;
                }
                if (!speaking) {
                    if (!loud) {
                        continue;
                    }
                    speaking = true;
                    // The header is written only with the first loud buffer, so quiet before
                    // speech never reaches the file.
                    writeHeader();
                    send(Constants.START_LISTEN);
                }
                // Once speaking, quiet buffers are kept too, so the file ends with about a second
                // of quiet.
                write(buffer, read);
                quiet = loud ? 0 : quiet + read;
                if (quiet >= SILENCE_SAMPLES) {
                    // The file is completed before STOP_LISTEN is sent, so the receiver finds it
                    // whole. STOPPED is set only if no reset or release came first; either way the
                    // loop then ends.
                    closeFile();
                    audioRecord.stop();
                    if (state.compareAndSet(State.RECORDING, State.STOPPED)) {
                        send(Constants.STOP_LISTEN);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "recording failed", e);
            state.compareAndSet(State.RECORDING, State.ERROR);
        }
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void writeHeader() throws IOException {
        payloadSize = 0;
        file.seek(0);
        file.writeBytes("RIFF");
        // RIFF size, filled in by closeFile.
        file.writeInt(0);
        file.writeBytes("WAVE");
        file.writeBytes("fmt ");
        // RandomAccessFile writes big-endian; reverseBytes gives the little-endian fields WAV
        // needs. 16 is the fmt chunk's size, 1 is PCM.
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes(CHANNELS));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // Byte rate 44100 * 1 * 16 / 8 = 88200; block align below is 2.
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8));
        file.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
        file.writeShort(Short.reverseBytes(BITS_PER_SAMPLE));
        file.writeBytes("data");
        // Data size, filled in by closeFile.
        file.writeInt(0);
    }

    private void write(short[] samples, int count) throws IOException {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            // Low byte first: little-endian 16-bit samples.
            bytes[i * 2] = (byte) samples[i];
            bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        file.write(bytes);
        payloadSize += bytes.length;
    }

    /**
     * Fills in the RIFF and data sizes of a started file, then closes it.
     */
    private void closeFile() throws IOException {
        if (file == null) {
            return;
        }
        // A file shorter than a header was never started and is closed as it is.
        if (file.length() >= WAV_HEADER_SIZE) {
            file.seek(4);
            // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the
            // data.
            file.writeInt(Integer.reverseBytes(36 + payloadSize));
            // Offset 40 is the data chunk's size field.
            file.seek(40);
            file.writeInt(Integer.reverseBytes(payloadSize));
        }
        file.close();
        file = null;
    }

    /**
     * Ends a recording in progress and waits for the reading thread.
     */
    private void end(State next) {
        // Changing the state first ends the read loop, so the join returns. The microphone is
        // stopped here only when the loop had not stopped it after a phrase.
        boolean recording = state.getAndSet(next) == State.RECORDING;
        try {
            if (readThread != null) {
                readThread.join();
            }
            readThread = null;
            // Closed only after the join, so the reading thread no longer writes to it.
            closeFile();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "stop failed", e);
        }
        if (recording) {
            audioRecord.stop();
        }
    }

    /**
     * Ends a recording and returns to INITIALIZING, as if just made.
     */
    public void reset() {
        end(State.INITIALIZING);
    }

    /**
     * Ends a recording and frees the microphone.
     */
    public void release() {
        // INITIALIZING with audioRecord null lets a later prepare build a new AudioRecord.
        end(State.INITIALIZING);
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
