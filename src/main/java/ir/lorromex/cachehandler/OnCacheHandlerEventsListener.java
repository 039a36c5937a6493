/*
 * Receives the outcome of CacheHandler.clearCache, with exactly one callback per call, on the
 * calling thread.
 */
package ir.lorromex.cachehandler;

public interface OnCacheHandlerEventsListener {

    void onCacheClearSuccess();

    void onCacheClearFailed();
}
