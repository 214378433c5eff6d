package com.mibetro.services.downloader;

import java.io.File;

/**
 * Notification class for file download
 */
public class DownloadNotificator {
    /**
     * Only cancel() sets this and nothing resets it, so a cancelled instance stays cancelled for
     * any later download.
     */
    private volatile boolean isCanceled = false;

    /**
     * Notify when file is downloaded
     */
    public void onFileDownloaded(File file){
    }

    /**
     * Notify about small progres otf download
     * @param completedPart is completed part of download
     * */
    public void onProgres(int completedPart){
    }

    /**
     * Notification method about failure download
     * @param t is thrown exception
     * */
    public void onFailure(Exception t){
    }

    /**
     * @return true if download is canceled
     * */
    public final boolean isCanceled(){
        return isCanceled;
    }

    /**
     * Cancel downloading
     * */
    public final void cancel(){
        // The download loop polls this after each chunk, on OkHttp's worker thread.
        isCanceled = true;
    }
}
