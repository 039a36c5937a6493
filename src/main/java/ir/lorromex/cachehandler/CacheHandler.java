/*
 * Deletes everything under the context's cache directory, then tells the listener through exactly
 * one of its two callbacks whether all of it went; the work runs synchronously on the caller's
 * thread.
 */
package ir.lorromex.cachehandler;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache directory, where the web view keeps its cached files.
 */
public class CacheHandler {

    private final Context context;
    private final OnCacheHandlerEventsListener listener;

    public CacheHandler(Context context, OnCacheHandlerEventsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reports success only when every file and folder in the cache was deleted.
     */
    public void clearCache() {
        if (deleteContents(context.getCacheDir())) {
            listener.onCacheClearSuccess();
        } else {
            listener.onCacheClearFailed();
        }
    }

    /**
     * Works depth-first, so a folder is emptied before File.delete, which fails on a non-empty
     * folder, is tried on it; the top directory itself is kept.
     */
    private static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                deleted &= deleteContents(file);
            }
            deleted &= file.delete();
        }
        return deleted;
    }
}
