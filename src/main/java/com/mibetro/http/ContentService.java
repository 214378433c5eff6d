/*
 * Runs the network calls (fetch the latest questions, send a vote, download a file) off the main
 * thread by wrapping each in an anonymous HttpTask. Each async entry point hands its parameters to
 * the task. The task's background step calls a private synchronous method that delegates to
 * DataHelper and, for JSON replies, parses them with Gson into CBase. AsyncTask then delivers
 * either the result or the exception raised in the background to the caller's AsyncCallback on the
 * main thread. Every request sends the same static HEADER map, and a null callback simply drops
 * the outcome.
 */
package com.mibetro.http;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibetro.http.data.CBase;
import com.mibetro.http.data.CQuestion;
import com.mibetro.http.data.DataHelper;
import com.mibetro.http.data.DataResult;
import com.mibetro.schedule.R;
import com.support.CApp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ContentService extends HttpHelper {
    /**
     * Filled once when the class loads, from the app-wide context: device is the Secure
     * ANDROID_ID, local comes from a string resource and platform is fixed. Every call in this
     * class passes this same map, so any change to it affects all later requests.
     */
    private static HashMap<String, String> HEADER = new HashMap<String, String>() {{
        put("device", Settings.Secure.getString(CApp.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        put("local", CApp.getInstance().getApplicationContext().getResources().getString(R.string.locale));
        put("platform", "android");
    }};

    private ContentService() {}

    private static DataResult get(String url, HashMap<String, String> header) throws Exception {
        return DataHelper.get(url, header);
    }

    public static File downloadFile(String url, String fullPath) throws IOException {
        return DataHelper.downloadFile(url, fullPath);
    }

    /**
     * Issues a GET and casts the payload to String before parsing, so a non-String payload throws
     * ClassCastException. That exception is caught by the task and reported through onFailure.
     * Only the question list inside the parsed CBase is returned.
     */
    private static List<CQuestion> getLatestQuestion(HashMap<String, String> header) throws Exception {
        DataResult response = DataHelper.get(Config.LATEST_QUESTION, header);
        // The token describes a single CBase object, not a list, so Gson builds one object whose
        // getQuestion holds the list.
        Type listType = new TypeToken<CBase>(){}.getType();
        CBase data = new Gson().fromJson((String) response.getData(), listType);
        return data.getQuestion();
    }

    /**
     * POSTs the given form map with the shared header and parses the reply into CBase the same way
     * as the GET.
     */
    private static CBase vote(HashMap<String, String> header, HashMap<String, String> data) throws Exception {
        DataResult response = DataHelper.post(Config.VOTE, header, data);
        Type listType = new TypeToken<CBase>(){}.getType();
        return new Gson().fromJson((String) response.getData(), listType);
    }

    public static void getLatestQuestionAsync(Context context, final HttpTask.AsyncCallback<List<CQuestion>> callback){
        HttpTask<HashMap<String, String>, List<CQuestion>> task = new HttpTask<HashMap<String, String>, List<CQuestion>>(context) {
            @Override
            protected List<CQuestion> doInBackgroundExecute(HashMap<String, String>... params) throws Exception {
                return getLatestQuestion(params[0]);
            }

            @Override
            protected void onSuccess(List<CQuestion> result) {
                if (callback != null){
                    callback.OnSuccess(result);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null){
                    callback.OnFailure(e);
                }
            }
        };
        // HEADER arrives as params[0] in doInBackgroundExecute.
        task.executeTask(HEADER);
    }

    public static void voteAsync(Context context, HashMap<String, String> data, final HttpTask.AsyncCallback<List<CQuestion>> callback){
        HttpTask<HashMap<String, String>, List<CQuestion>> task = new HttpTask<HashMap<String, String>, List<CQuestion>>(context) {
            @Override
            protected List<CQuestion> doInBackgroundExecute(HashMap<String, String>... params) throws Exception {
                // params[0] is HEADER and params[1] is the vote data, matching the executeTask
                // order below. The parsed reply is not returned, so onSuccess always receives null
                // and callers learn only success or failure.
                vote(params[0], params[1]);
                return null;
            }

            @Override
            protected void onSuccess(List<CQuestion> result) {
                if (callback != null){
                    callback.OnSuccess(result);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null){
                    callback.OnFailure(e);
                }
            }
        };
        task.executeTask(HEADER, data);
    }

    /**
     * URL and path are packed into one map because the task takes a single parameter type. The
     * background step reads them back by the keys url and path, so both sides must use the same
     * keys.
     */
    public static void downloadAsync(Context context, String srcUrl, String dstPath, final HttpTask.AsyncCallback<File> callback){
        HashMap<String, String> data = new HashMap<>();
        data.put("url", srcUrl);
        data.put("path", dstPath);
        HttpTask<HashMap<String, String>, File> task = new HttpTask<HashMap<String, String>, File>(context) {
            @Override
            protected File doInBackgroundExecute(HashMap<String, String>... params) throws Exception {
                HashMap<String, String> data = params[0];
                return downloadFile(data.get("url"), data.get("path"));
            }

            @Override
            protected void onSuccess(File result) {
                if (callback != null){
                    callback.OnSuccess(result);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                if (callback != null){
                    callback.OnFailure(e);
                }
            }
        };
        task.executeTask(data);
    }
}
