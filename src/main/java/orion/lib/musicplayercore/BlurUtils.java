/*
 * Box-blurs a bitmap in software: ARGB pixels are averaged along rows into a scratch array, then
 * along columns back into the first array, which fills a new ARGB_8888 bitmap. Each pass reads
 * about width × height × (2 × radius + 1) pixels.
 */
package orion.lib.musicplayercore;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java, so it works wherever the widgets update.
 */
public class BlurUtils {

    /**
     * Returns a blurred copy made by a horizontal and a vertical box pass of the given radius; null
     * gives null.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        boxPass(pixels, pass, w, h, 1, w, radius);
        // Second pass runs along columns: each of the w lines starts at offset x and steps by w
        // per pixel.
        boxPass(pass, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its neighbours along one direction: `step` moves along a line of
     * `length` pixels, `lineStep` moves to the next of `lines` lines.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts what remains: with radius 2,
                // pixel 0 averages 3 pixels and an interior pixel 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // Unsigned shift for alpha, since a signed shift would spread the sign bit
                    // into the sum.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average.
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
