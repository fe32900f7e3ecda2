/*
 * Clears Glide's process-wide state between tests. Glide.tearDown drops the singleton and can be
 * called from here because this class sits in Glide's own package. Reflection then nulls the
 * retriever's cached RequestManager for the application.
 */
package com.bumptech.glide;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;

/**
 * Test helper: Glide 3 keeps one singleton per process, and its retriever keeps the request
 * manager for the application context, both holding the Application they were built for; each
 * Robolectric test has a new one, and loads left unfinished by a test would hold later ones.
 */
public final class GlideTestReset {
    private GlideTestReset() {
    }

    public static void tearDown() throws Exception {
        Glide.tearDown();
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        // The retriever is itself a static singleton, so the field is cleared on
        // RequestManagerRetriever.get(); the next Glide.with call then builds a fresh manager for
        // the new Application.
        applicationManager.set(RequestManagerRetriever.get(), null);
    }
}
