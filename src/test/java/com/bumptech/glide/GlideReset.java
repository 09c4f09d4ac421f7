package com.bumptech.glide;

/** Glide keeps a static instance; tests drop it so none outlives its application. */
public class GlideReset {
    public static void reset() {
        Glide.tearDown();
    }
}
