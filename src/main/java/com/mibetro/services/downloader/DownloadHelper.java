/*
 * Downloads a URL into a file inside a given folder with OkHttp and reports through a
 * DownloadNotificator. downloadFile enqueues the request, and a successful response goes to
 * writeResponseBodyToDisk with a fallback name taken from the URL. That method picks the final
 * name and checks with isInsideFolder that it stays in the folder. It then copies the body while
 * polling for cancellation and reporting percent, and returns the file or null, which downloadFile
 * turns into onFileDownloaded or onFailure.
 */
package com.mibetro.services.downloader;

import com.mibetro.utils.CFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Class for download files from the web
 */
public class DownloadHelper {

    /**
     * This method for download file from "urlPath" url to folder "filePath" using
     * {@link DownloadNotificator} for notification
     */
    public final static void downloadFile(final String urlPath, final String filePath,
                                          final DownloadNotificator notificator) {
        Request request = new Request.Builder()
                .url(urlPath)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks, and so every notificator method, run on an
        // OkHttp worker thread rather than the caller's.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throwException(new IOException("Unexpected code " + response));
                } else {
                    // Text after the last slash: "files/report.pdf" gives "report.pdf"; with no
                    // slash, lastIndexOf gives -1 and the whole string is kept.
                    String defaultFileName = urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath.length());
                    File resultFile = writeResponseBodyToDisk(response, filePath, defaultFileName, notificator);
                    // A null file means the save was rejected, failed or was cancelled, and it is
                    // reported as a failure.
                    if (resultFile == null || notificator == null) {
                        throwException(new IOException("File is not saved"));
                    } else {
                        notificator.onFileDownloaded(resultFile);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                throwException(e);
            }

            // Throws nothing; it only forwards the exception to onFailure when a notificator was
            // given.
            private void throwException(Exception e) {
                if (notificator != null) {
                    notificator.onFailure(e);
                }
            }
        });
    }

    // This method save file in file system
    private static File writeResponseBodyToDisk(Response response, String outputFilePath, String defaultFileName,
                                                DownloadNotificator notificator) {
        if (outputFilePath== null || outputFilePath.trim().isEmpty() || response == null) {
            return null;
        }
        File saveFile = null;
        Headers headers = response.headers();
        ResponseBody body = response.body();

        String fileName = headers != null ? headers.get("Filename") : null;
        // A non-blank Filename response header overrides the name taken from the URL.
        fileName = fileName != null && !fileName.trim().isEmpty() ? fileName : defaultFileName;

        String headerFileSize = headers != null ? headers.get("Content-Length") : null;
        // The Content-Length header comes first, then the body's own length, else 0; a size not
        // above 0 turns off progress reporting.
        long fileSize = headerFileSize != null && !headerFileSize.trim().isEmpty() ?
                Long.parseLong(headerFileSize) :
                body != null ? body.contentLength() : 0;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            saveFile = new File(outputFilePath + File.separator + fileName);
            if (!isInsideFolder(saveFile, new File(outputFilePath))) {
                // Cleared before throwing so the catch block does not delete a file outside the
                // folder; a name like "../x" ends up here.
                saveFile = null;
                throw new Exception("Invalid file name");
            }
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(saveFile);

            long fileSizeDownloaded = 0;
            byte[] fileReader = new byte[4096];
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                if (notificator != null) {
                    // Cancellation is polled after each written chunk; the partial file is deleted
                    // here and saveFile nulled, so the catch does not delete it again and null is
                    // returned.
                    if (notificator.isCanceled()) {
                        CFileHelper.deleteFile(saveFile.getAbsolutePath());
                        saveFile = null;
                        throw new Exception("Cancel");
                    }
                    if (fileSize > 0) {
                        // Dividing as double avoids integer truncation: 1024 of 4096 bytes gives
                        // 0.25 * 100 = 25. The same value may be reported for several chunks.
                        int progres = (int) ((double) fileSizeDownloaded / fileSize * 100);
                        notificator.onProgres(progres);
                    }
                }
            }
            outputStream.flush();
        } catch (Exception e) {
            // Any failure, cancel included, removes the partial file and leaves null as the
            // result.
            e.printStackTrace();
            if (saveFile != null) {
                CFileHelper.deleteFile(saveFile.getAbsolutePath());
                saveFile = null;
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other or the body.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (body != null) {
                body.close();
            }
        }
        return saveFile;
    }

    // Check that the file is located inside the folder
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        // Canonical paths resolve ".." and symlinks before comparing; an IOException here lands in
        // the caller's catch block.
        String folderPath = folder.getCanonicalPath();
        // The trailing separator keeps a folder "/dl" from matching a sibling such as "/dl2/x".
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }
}
