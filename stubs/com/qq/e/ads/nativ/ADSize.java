package com.qq.e.ads.nativ;

/** Stand-in for the gdt ad network's ad size, in dp. */
public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
