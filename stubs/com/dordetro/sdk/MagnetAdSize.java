// Stand-in for the Magnet ad SDK (com.dordetro.sdk): an ad step's size in dp; no network.
package com.dordetro.sdk;

class MagnetAdSize {
    final Dimension Size;

    MagnetAdSize(int width, int height) {
        Size = new Dimension(width, height);
    }

    static class Dimension {
        final int Width;
        final int Height;

        Dimension(int width, int height) {
            Width = width;
            Height = height;
        }
    }
}
