// Stand-in for the WordTutor app's backend server (not the real one), written for local runs and
// tests. Makes the small image and audio files the stand-in serves under <base>res/.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    /**
     * A solid-colour PNG; the colour follows the name, so each picture looks different. Light
     * colours, so that text the app draws over a picture stays readable.
     */
    static byte[] png(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.15f, 1f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A short mono 8-bit 8 kHz PCM WAV holding a quiet tone whose pitch follows the name. */
    static byte[] wav(String name) {
        int rate = 8000;
        int samples = rate / 4;
        double freq = 300 + (name.hashCode() & 0x1ff);
        byte[] data = new byte[samples];
        for (int i = 0; i < samples; i++) {
            data[i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * freq * i / rate));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ascii(out, "RIFF");
        int32(out, 36 + samples);
        ascii(out, "WAVE");
        ascii(out, "fmt ");
        int32(out, 16);
        int16(out, 1); // PCM
        int16(out, 1); // mono
        int32(out, rate);
        int32(out, rate); // byte rate: 1 byte per sample
        int16(out, 1); // block align
        int16(out, 8); // bits per sample
        ascii(out, "data");
        int32(out, samples);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void int16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        int16(out, v & 0xffff);
        int16(out, (v >> 16) & 0xffff);
    }
}
