/*
 * Wraps a streaming AudioTrack for 16-bit PCM output. The constructor sizes the track and starts
 * it, writeSamples queues raw bytes, and flush and release end playback. Release must come last
 * because it frees the track.
 */
package org.obrotec.sonic;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AndroidAudioDevice {

    private AudioTrack track;

    AndroidAudioDevice(int sampleRateInHz, int numChannels) {

        int channelConfig = findFormatFromChannels(numChannels);

        // The buffer is four times the platform minimum for this rate and channel layout.
        int minSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRateInHz, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, minSize * 4,
                AudioTrack.MODE_STREAM);
        // Playback starts before any data is written, so samples are heard as soon as they are
        // queued.
        track.play();
    }

    void flush() {
        track.flush();
    }

    /**
     * Stops and frees the track; what is still queued, the quiet that ends every recording, is
     * dropped.
     */
    void release() {
        track.stop();
        track.release();
    }

    void writeSamples(byte[] samples, int bytes) {
        // In stream mode this write blocks until the bytes are queued.
        track.write(samples, 0, bytes);
    }

    /**
     * Only 1 or 2 channels map to a layout; any other count gives -1.
     */
    private int findFormatFromChannels(int numChannels) {
        int channelConfig;

        switch (numChannels) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                channelConfig = -1;
                break;
        }

        return channelConfig;
    }

}
