package com.mibetro.schedule.services.downloader;

import java.io.File;

public class DownloadNotificator {

    private volatile boolean isCanceled = false;

    /**
     * Return canceled status
     *
     * @return boolean
     */
    public final boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Mark the download as canceled
     */
    public final void cancel() {
        isCanceled = true;
    }

    /**
     * Calls when download a file is failed
     *
     * @param ex - Exception object
     */
    public void onFailure(Exception ex) {
        //will implement in the child classes
    }

    /**
     * Calls when a file is downloaded
     *
     * @param file - downloaded File
     */
    public void onFileDownloaded(File file) {
        //will implement in the child classes
    }

    /**
     * Calls when update information about downloaded content
     *
     * @param percent - percent of downloaded file
     */
    public void onProgres(int percent) {
        //will implement in the child classes
    }
}
