/*
 * Plays a file's bytes as 16-bit PCM at raised pitch on a new background thread. Bytes are read in
 * 4 KB chunks and passed through a Sonic stream set to double pitch at normal speed and rate. Each
 * processed batch is written straight to an AndroidAudioDevice. Every call to play makes its own
 * thread, device and Sonic, so calls can overlap.
 */
package org.obrotec.sonic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SonicPlayer {
    public void play(final String path, final int sampleRate, final int channels) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device is created before the file is opened, so a missing file still creates
                // a track and then releases it.
                AndroidAudioDevice device = new AndroidAudioDevice(sampleRate, channels);

                Sonic sonic = new Sonic(sampleRate, channels);

                byte[] inBuffer = new byte[4096];
                byte[] outBuffer = new byte[2048];
                int numRead;
                InputStream stream = null;
                try {
                    stream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (stream != null) {
                    sonic.setSpeed(1.0f);
                    sonic.setPitch(2.0f);
                    sonic.setRate(1.0f);

                    // When read returns 0 or -1, flush pushes out Sonic's buffered tail, and that
                    // same pass drains it before the loop ends.
                    do {
                        try {
                            numRead = stream.read(inBuffer, 0, inBuffer.length);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read error ends the loop without flushing Sonic, so anything it
                            // still holds is not played.
                            break;
                        }
                        if (numRead > 0) {
                            sonic.putBytes(inBuffer, numRead);
                        } else {
                            sonic.flush();
                        }

                        int available = sonic.availableBytes();

                        if (available > 0) {
                            // Grows the buffer to twice what is needed when Sonic holds more than
                            // fits. For example, 3000 available bytes against 2048 gives a
                            // 6000-byte buffer.
                            if (outBuffer.length < available) {
                                outBuffer = new byte[available * 2];
                            }
                            sonic.receiveBytes(outBuffer, available);
                            device.writeSamples(outBuffer, available);
                        }
                    } while (numRead > 0);

                    device.flush();
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the file opened, so the track is always freed.
                device.release();

            }
        }).start();
    }
}
