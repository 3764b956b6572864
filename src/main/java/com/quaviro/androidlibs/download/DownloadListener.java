package com.quaviro.androidlibs.download;

/**
 * Progress of a {@link Downloader}, called on the main thread.
 */
public interface DownloadListener {

    void onStart();

    void onUpdate(long completeSize, long apkFileSize);

    void onPause();

    void onComplete();

    void onError();
}
