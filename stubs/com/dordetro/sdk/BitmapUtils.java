// Stand-in for the Magnet ad SDK (com.dordetro.sdk): reads a .9.png file's stretch marks and builds its nine-patch chunk; no network.
package com.dordetro.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

class BitmapUtils {

    static class PatchSize {
        final int[] xDivs;
        final int[] yDivs;

        PatchSize(int[] xDivs, int[] yDivs) {
            this.xDivs = xDivs;
            this.yDivs = yDivs;
        }
    }

    static Bitmap decodeBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    // the black runs of the top row and the left column, as offsets into the bitmap without its 1px border
    static PatchSize findPatches(Bitmap bmp) {
        return new PatchSize(divs(bmp, true), divs(bmp, false));
    }

    private static int[] divs(Bitmap bmp, boolean top) {
        int n = top ? bmp.getWidth() : bmp.getHeight();
        List<Integer> divs = new ArrayList<Integer>();
        boolean black = false;
        for (int i = 1; i < n - 1; i++) {
            if (((top ? bmp.getPixel(i, 0) : bmp.getPixel(0, i)) == Color.BLACK) != black) {
                black = !black;
                divs.add(i - 1);
            }
        }
        if (black) {
            divs.add(n - 2);
        }
        int[] result = new int[divs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = divs.get(i);
        }
        return result;
    }

    // Android's serialised Res_png_9patch: header, no padding, the divs, and NO_COLOR (1) for every region
    static ByteBuffer createChunk(int[] xDivs, int[] yDivs) {
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
        for (int i = 0; i < 7; i++) {
            buffer.putInt(0);
        }
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(1);
        }
        return buffer;
    }
}
