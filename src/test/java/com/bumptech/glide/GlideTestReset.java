package com.bumptech.glide;

/**
 * Test helper: Glide 3 keeps one singleton per process, holding the Application it was built for;
 * each Robolectric test has a new one.
 */
public final class GlideTestReset {
    private GlideTestReset() {
    }

    public static void tearDown() {
        Glide.tearDown();
    }
}
