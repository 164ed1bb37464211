/*
 * Decodes an image in two passes over one in-memory copy of the stream. The first pass reads only
 * the size, a helper picks a sample size from it, and the second pass decodes at that size. The
 * bytes are copied first because both passes need them and the stream is read only once.
 */
package com.zentelin.launcher8.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image sub-sampled so that it fits the screen, without ever decoding it whole.
 */
public class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * Decodes the image in the stream with the smallest power-of-two sample size that brings its
     * longer side to at most maxDim and its pixel count to at most maxPixels. The stream is read
     * to its end and closed. Returns null if the image cannot be decoded.
     */
    public static Bitmap decodeScaled(int maxDim, int maxPixels, InputStream in, BitmapFactory.Options opts)
            throws IOException {
        byte[] data;
        try {
            data = readAll(in);
        } finally {
            in.close();
        }
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }

        // First pass: the size only.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inJustDecodeBounds = false;
        int width = opts.outWidth;
        int height = opts.outHeight;
        // Bytes that are not an image leave the size unset, and this is returned as null before
        // any pixels are decoded.
        if (width <= 0 || height <= 0) {
            return null;
        }

        opts.inSampleSize = sampleSize(width, height, maxDim, maxPixels);
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /** The smallest power of two that makes the image fit both limits (1 pixel at the least). */
    private static int sampleSize(int width, int height, int maxDim, int maxPixels) {
        // For 4000 by 3000 with maxDim 2048 and maxPixels 4000000: sample 1 leaves 4000 wide, too
        // long; sample 2 gives 2000 by 1500, which is 3000000 pixels, so 2 is returned. w and h
        // are long so that w * h cannot overflow an int.
        int longer = Math.max(width, height);
        int sample = 1;
        while (sample < longer) {
            long w = (width + sample - 1) / sample;
            long h = (height + sample - 1) / sample;
            if (Math.max(w, h) <= maxDim && w * h <= maxPixels) {
                break;
            }
            sample *= 2;
        }
        return sample;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
