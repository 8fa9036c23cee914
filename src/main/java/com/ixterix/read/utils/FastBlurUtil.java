/*
 * Turns an image url into a small blurred bitmap: GetUrlBitmap downloads, decodes and shrinks it
 * by ratio. blur then runs boxBlur over the rows and then over the columns of a mutable copy,
 * which together average a square window. Shrinking first keeps the per-pixel work small.
 */
package com.ixterix.read.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FastBlurUtil {

    /**
     * Each pass averages up to 2×8+1 = 17 pixels per output pixel, fewer near the edges.
     */
    private static final int RADIUS = 8;

    /**
     * Loads the picture at url, scales it down by ratio and blurs it. Does network work: call it
     * off the main thread. Null when the picture can't be loaded.
     */
    public static Bitmap GetUrlBitmap(String url, int ratio) {
        Bitmap source;
        try (InputStream in = new URL(url).openStream()) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (source == null) {
            return null;
        }
        // ratio must be at least 1, since 0 divides by zero; each side keeps at least one pixel,
        // so 400×300 with ratio 4 becomes 100×75.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / ratio),
                Math.max(1, source.getHeight() / ratio), true);
        // setPixels needs a mutable bitmap, which the scaled one may not be, hence the ARGB_8888
        // copy.
        return blur(small.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * A box blur, once along the rows and once along the columns.
     */
    private static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, 1, w);
        boxBlur(pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on either side along lines of length pixels,
     * step apart inside a line and lineStep apart from line to line.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
        // Each line is copied first so the averages read this pass's input, not pixels already
        // overwritten.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // At i = 0 the window is 0..8, so n = 9 instead of 17.
                for (int j = Math.max(0, i - RADIUS); j <= Math.min(length - 1, i + RADIUS); j++) {
                    int p = line[j];
                    // >>> keeps alpha unsigned; >> would give negative sums for alpha above 127.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
