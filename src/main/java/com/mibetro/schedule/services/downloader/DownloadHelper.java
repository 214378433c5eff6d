/*
 * Downloads a URL into a directory with OkHttp on its background thread and reports progress, the
 * saved file or a failure through an optional DownloadNotificator. The callback takes a file name
 * from the URL. writeResponseBodyToDisk may then replace it with the server's Filename header,
 * checks that the resulting path stays inside the target directory, and streams the body in 4 KB
 * chunks. Cancellation is polled between chunks through the notificator. Any error inside the
 * write deletes the partial file and yields null, which the callback turns into onFailure.
 */
package com.mibetro.schedule.services.downloader;

import com.mibetro.schedule.utils.CFileHelper;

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

public class DownloadHelper {

    /**
     * Start thread that download file and return it to DownloadNotificacator.
     *
     * @param urlPath  -
     *                 example: (String Url) http://somedeme/somename.somesuffix
     * @param filePath -
     *                 example: (String) /Data/data/org.somecompany.myapp
     * @param em       - receiver of progress, result and failures, may be null
     */
    public static final void downloadFile(final String urlPath, final String filePath, final DownloadNotificator em) {
        Request request = new Request.Builder().url(urlPath).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                throwException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String filename = urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath.length());
                    File file = writeResponseBodyToDisk(response, filePath, filename, em);
                    // A null result from the writer means the body was not saved, whether through
                    // an error, a cancellation or a rejected name.
                    if (file != null && em != null) {
                        em.onFileDownloaded(file);
                    } else {
                        throwException(new IOException("File is not saved"));
                    }
                } else {
                    // The body is closed here because the writer, which closes it otherwise, is
                    // never reached on this branch.
                    response.body().close();
                    throwException(new IOException("Unexpected code " + response));
                }
            }

            private void throwException(Exception ex) {
                if (em != null) {
                    em.onFailure(ex);
                }
            }
        });
    }


    private static File writeResponseBodyToDisk(Response response, String dirFilePath, String fileName, DownloadNotificator em) {
        File file = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // Without a target directory or a response, nothing is written and null is returned.
        if (dirFilePath != null && !dirFilePath.trim().isEmpty() && response != null) {
            Headers headers = response.headers();
            ResponseBody body = response.body();
            String customFileName = null;
            if(headers!=null){
                customFileName = headers.get("Filename");
            }
            if (customFileName != null && !customFileName.trim().isEmpty()) {
                fileName = customFileName;
            }
            long fileSize = 0;
            String contentLength = null;
            if (headers != null) {
                contentLength = headers.get("Content-Length");
            }
            if(contentLength!=null && !contentLength.trim().isEmpty()){
                // The header value wins. Otherwise the body's contentLength is used, which can be
                // -1 when unknown, and then no progress is reported.
                fileSize = Long.parseLong(contentLength);
            }else{
                if(body!=null){
                    fileSize = body.contentLength();
                }
            }
            try {
                byte[] fileReader = new byte[4096];
                long fileSizeDownloaded = 0;
                file = new File(dirFilePath + File.separator + fileName);
                // The canonical-path check rejects names such as ../other.txt that would leave
                // dirFilePath. file is cleared first so the catch deletes nothing.
                if (!isInsideDirectory(new File(dirFilePath), file)) {
                    file = null;
                    throw new IOException("Invalid file name");
                }

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                int read = -1;

                while ((read = inputStream.read(fileReader)) != -1) {
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    if (em != null) {
                        // Cancellation is checked after each chunk is written. The partial file is
                        // deleted and the throw routes through the catch, so null is returned.
                        if (em.isCanceled()) {
                            CFileHelper.deleteFile(file.getAbsolutePath());
                            file = null;
                            throw new Exception("Cancel");
                        } else if (fileSize > 0) {
                            // Computed in double to avoid integer truncation, e.g. 4096 of 16384
                            // bytes gives 25.
                            int percent = (int) (((double) fileSizeDownloaded / (double) fileSize) * 100);
                            em.onProgres(percent);
                        }
                    }
                }
                outputStream.flush();

            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    CFileHelper.deleteFile(file.getAbsolutePath());
                    file = null;
                }
            } finally {
                // Streams are closed in finally so they are released on success, failure and
                // cancellation alike; the body is closed last.
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (body != null) {
                    body.close();
                }
            }
        }
        return file;
    }

    /**
     * Appending the separator keeps a sibling such as /data/app2 from passing as inside /data/app.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
