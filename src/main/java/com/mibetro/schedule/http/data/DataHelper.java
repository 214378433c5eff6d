/*
 * Performs blocking HTTP calls and file transfers over HttpURLConnection, filling a DataResult
 * with an ErrorCode and, for GET and POST, the UTF-8 response body. get and post build a
 * connection with connection(), which applies timeouts and the caller's headers, then hand it to
 * request(), which sends any form body, maps the status code and disconnects. multiPart instead
 * uses multipartConnection() and multiPartRequest() to stream one file as a multipart/form-data
 * POST. getHttpConnection() picks the HTTPS subclass for https URLs and installs DO_NOT_VERIFY on
 * it.
 */
package com.mibetro.schedule.http.data;

import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class DataHelper {

    private static final String TAG = "DataHelper";

    /**
     * Separates multipart parts; the same string goes into the Content-Type header and around the
     * file in the body, so the server can split the body.
     */
    protected static final String BOUNDARY = "!*!*BOUNDARY*!*!";
    protected static final String REQUEST_GET = "GET";
    protected static final String REQUEST_POST = "POST";
    /**
     * Number of bytes read from the file on each loop pass while streaming an upload.
     */
    protected static final int bufferSize = 1 * 1024;

    /**
     * Timeouts in milliseconds, 25 s for reads and 20 s for connecting. Only connection() applies
     * them, so they govern get and post. They are not final, so a change affects every connection
     * built afterwards.
     */
    protected static int TIME_OUT_READ_DATA = 25000;
    protected static int TIME_OUT_CONNECTION = 20000;

    /**
     * Sends a GET with the given headers, which may be null; request() sends no body because
     * postData is null.
     */
    public static DataResult get(String url, HashMap<String, String> header) throws Exception {
        DataResult result = new DataResult();
        HttpURLConnection httpURLConnection = connection(url, header);
        return request(REQUEST_GET, httpURLConnection, null, result);
    }

    /**
     * Sends params as a URL-encoded form body with POST; params must not be null because
     * getPostQuery iterates its keys.
     */
    public static DataResult post(String url, HashMap<String, String> header, HashMap<String, String> params) throws Exception {
        DataResult result = new DataResult();
        HttpURLConnection httpURLConnection = connection(url, header);
        return request(REQUEST_POST, httpURLConnection, getPostQuery(params), result);
    }

    /**
     * Never throws: any failure while connecting or uploading is printed, and the DataResult
     * created above is returned as constructed, so callers get no exception.
     */
    public static DataResult multiPart(String url, HashMap<String, String> header, String typeFile, File file) {
        DataResult result = new DataResult();
        try {
            HttpURLConnection httpURLConnection = multipartConnection(url, header);
            result = multiPartRequest(httpURLConnection, typeFile, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Saves what url serves to the file at path, replacing it, and returns that file. Exceptions
     * reach the caller.
     */
    public static File downloadFile(String url, String path) throws IOException {
        File file = new File(path);
        // The sink opens first, creating or truncating the file, so if opening the URL fails an
        // empty file is left at path; the nested finally blocks close the source and then the sink
        // either way.
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            Source source = Okio.source(new URL(url).openStream());
            try {
                sink.writeAll(source);
            } finally {
                source.close();
            }
        } finally {
            sink.close();
        }
        return file;
    }

    private static HttpURLConnection getHttpConnection(URL url) throws IOException {
        HttpURLConnection httpUrlConnection;
        // The protocol is compared after lower-casing, so both HTTPS and https take the first
        // branch.
        if (url.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            https.setHostnameVerifier(DO_NOT_VERIFY);
            httpUrlConnection = https;
        } else {
            httpUrlConnection = (HttpURLConnection) url.openConnection();
        }
        return httpUrlConnection;
    }

    /**
     * Prepares but does not open the connection; nothing is sent until request() writes a body or
     * asks for the response code.
     */
    protected static HttpURLConnection connection(String httpUrl, HashMap<String, String> header) throws IOException {
        URL url = new URL(httpUrl);
        final HttpURLConnection httpUrlConnection = getHttpConnection(url);
        httpUrlConnection.setConnectTimeout(TIME_OUT_CONNECTION);
        httpUrlConnection.setReadTimeout(TIME_OUT_READ_DATA);
        httpUrlConnection.setAllowUserInteraction(false);
        httpUrlConnection.setDoInput(true);
        // Each header replaces any earlier value of the same name; a null or empty map adds none.
        if (header != null && !header.isEmpty()) {
            for (String key : header.keySet()) {
                httpUrlConnection.setRequestProperty(key, header.get(key));
            }
        }
        return httpUrlConnection;
    }

    protected static DataResult request(String typeRequest, HttpURLConnection connection, String postData, DataResult result) throws Exception {
        // The method must be set before output is requested or the response code is read, because
        // both of those start the request.
        connection.setRequestMethod(typeRequest);

        // Only POST passes a body. doOutput must be true before getOutputStream(), and the stream
        // is closed before the response is read, so the body is complete when the server answers.
        if (postData != null) {
            connection.setDoOutput(true);
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            // The query from getPostQuery is already percent-encoded, so all of its characters are
            // ASCII.
            out.write(postData.getBytes());
            out.flush();
            out.close();
        }

        // Blocks until the server replies. For example, 201 gives HTTP_SUCCESS with the body, 504
        // gives HTTP_TIMEOUT with no data, and 404 or 500 gives HTTP_SERVER_ERROR with no data.
        int httpCode = connection.getResponseCode();
        //all success code http
        if (httpCode == 200 || httpCode == 201 || httpCode == 206) {
            result.setErrorCode(ErrorCode.HTTP_SUCCESS);
            result.setData(convertStreamToString(connection.getInputStream()));
        } else if (httpCode == 408 || httpCode == 504) {
            result.setErrorCode(ErrorCode.HTTP_TIMEOUT);
        } else {
            result.setErrorCode(ErrorCode.HTTP_SERVER_ERROR);
        }
        connection.disconnect();
        return result;
    }

    /**
     * Caller headers are set first, so the Connection and Content-Type values below replace any
     * with the same name. All properties and the method must be set before connect(), after which
     * they can no longer change.
     */
    protected static HttpURLConnection multipartConnection(String httpUrl, HashMap<String, String> header) throws Exception {
        URL url = new URL(httpUrl);
        HttpURLConnection httpURLConnection = getHttpConnection(url);
        if (header != null && !header.isEmpty()) {
            for (String key : header.keySet()) {
                httpURLConnection.setRequestProperty(key, header.get(key));
            }
        }
        httpURLConnection.setRequestMethod(REQUEST_POST);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        httpURLConnection.connect();
        return httpURLConnection;
    }

    /**
     * Writes one part named file whose headers carry the file's name, the given MIME type and the
     * file's length, then the raw bytes and the closing boundary, and maps the status code. Unlike
     * request(), 206 does not count as success here, and no response body is stored in the result.
     */
    protected static DataResult multiPartRequest(HttpURLConnection conn, String typeFile, File file) throws Exception {
        DataOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        InputStream inputStream = null;
        try {
            OutputStream connectionOutputStream = conn.getOutputStream();
            outputStream = new DataOutputStream(connectionOutputStream);
            // Write the start tag.
            outputStream.writeBytes("--" + BOUNDARY + "\r\n");
            // writeBytes keeps only the low byte of each char, so header text, including the file
            // name, goes out one byte per character.
            outputStream.writeBytes("Content-Disposition: form-data;" + "name=\"" + "file" + "\";" + "filename=\"" + file.getName() + "\"\r\n");
            outputStream.writeBytes("Content-Type: " + typeFile + "\r\n");
            outputStream.writeBytes("Content-Length: " + file.length() + "\r\n");
            outputStream.writeBytes("Content-Transfer-Encoding: binary\r\n\r\n");

            fileInputStream = new FileInputStream(file);

            byte[] buffer = new byte[bufferSize];
            int bytesRead;
            // read returns -1 at end of file, which ends the loop. An empty file writes no bytes
            // between the headers and the closing boundary.
            while ((bytesRead = fileInputStream.read(buffer, 0, bufferSize)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // The leading CRLF ends the file bytes, and the trailing -- after the boundary marks
            // the last part.
            outputStream.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            outputStream.flush();

            DataResult result = new DataResult();
            int resultCode = conn.getResponseCode();
            if (resultCode == 200 || resultCode == 201) {
                // ok
                result.setErrorCode(ErrorCode.HTTP_SUCCESS);
                inputStream = conn.getInputStream();
            } else if (resultCode == 408 || resultCode == 504) {
                result.setErrorCode(ErrorCode.HTTP_TIMEOUT);
            } else {
                result.setErrorCode(ErrorCode.HTTP_SERVER_ERROR);
            }
            return result;
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in chunks of 1024 chars. A null stream gives an empty
     * string, and an IOException part-way through discards what was read and also gives an empty
     * string.
     */
    protected static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                return "";
            }
            sb.append(writer.toString());
        }
        return sb.toString();
    }

    /**
     * Uri.Builder percent-encodes each key and value, so {name: "a b"} becomes name=a%20b. Pairs
     * are joined with & in HashMap iteration order, not insertion order.
     */
    private static String getPostQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        Uri.Builder postBuilder = new Uri.Builder();
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            if (first)
                first = false;
            else
                result.append("\r\n");
            postBuilder.appendQueryParameter(key, params.get(key));
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append(":");
            result.append(URLEncoder.encode(params.get(key), "UTF-8"));
        }
        return postBuilder.build().getEncodedQuery();
    }

    // Hostname check delegated to the platform's default verifier
    final protected static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
