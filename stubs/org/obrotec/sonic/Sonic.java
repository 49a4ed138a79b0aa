// Stand-in for outside code: the Sonic class SonicPlayer calls, handing the work on to Debian's
// libsonic-java (sonic.Sonic, /usr/share/java/sonic.jar). Only the members SonicPlayer calls.
package org.obrotec.sonic;

public class Sonic {

    private final sonic.Sonic sonic;
    private final int numChannels;

    public Sonic(int sampleRate, int numChannels) {
        this.sonic = new sonic.Sonic(sampleRate, numChannels);
        this.numChannels = numChannels;
    }

    public void setSpeed(float speed) {
        sonic.setSpeed(speed);
    }

    public void setPitch(float pitch) {
        sonic.setPitch(pitch);
    }

    public void setRate(float rate) {
        sonic.setRate(rate);
    }

    /** Feeds 16-bit little-endian PCM bytes. */
    public void putBytes(byte[] buffer, int lenBytes) {
        sonic.writeBytesToStream(buffer, lenBytes);
    }

    public void flush() {
        sonic.flushStream();
    }

    public int availableBytes() {
        return sonic.samplesAvailable() * 2 * numChannels;
    }

    public int receiveBytes(byte[] buffer, int lenBytes) {
        return sonic.readBytesFromStream(buffer, lenBytes);
    }
}
