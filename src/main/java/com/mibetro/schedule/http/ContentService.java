/*
 * Exposes the quiz service calls (fetching the latest questions, posting a vote and downloading a
 * file) as blocking methods plus async wrappers. Each wrapper builds an HttpTask whose background
 * step calls the blocking method. Its result reaches the caller's AsyncCallback as OnSuccess or
 * OnFailure, and nothing is reported when the callback is null. The shared HEADER map is built
 * once, when the class is first used, and goes with every quiz request. JSON bodies are read from
 * the result's data string with Gson into CBase.
 */
package com.mibetro.schedule.http;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibetro.schedule.R;
import com.mibetro.schedule.http.data.CBase;
import com.mibetro.schedule.model.CQuestion;
import com.mibetro.schedule.http.data.DataHelper;
import com.mibetro.schedule.http.data.DataResult;
import com.support.CApp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public final class ContentService extends HttpHelper {

    /**
     * Holds the device's Android ID, the app's locale string resource and a fixed platform name;
     * the initializer runs on first use of this class, so CApp must already hold its instance by
     * then.
     */
    private static HashMap<String, String> HEADER = new HashMap<String, String>(){
        {
            put("device", Settings.Secure.getString(CApp.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            put("local", CApp.getInstance().getApplicationContext().getResources().getString(R.string.locale));
            put("platform", "android");
        }
    };

    private ContentService() { }

    private static DataResult get(String request, HashMap<String, String> parametres) throws Exception {
        return DataHelper.get(request, parametres);
    }

    public static File downloadFile(String url, String path) throws IOException {
        return DataHelper.downloadFile(url, path);
    }

    /**
     * Sends the header map as the request parameters of a GET, then takes the question list out of
     * the parsed CBase response.
     */
    private static List<CQuestion> getLatestQuestion(HashMap<String, String> headers) throws Exception {
        DataResult result = get(Config.LATEST_QUESTION, headers);
        Type typeToken = new TypeToken<CBase>(){}.getType();
        CBase response = new Gson().fromJson((String) result.getData(), typeToken);
        return response.getQuestion();
    }

    /**
     * Posts to the vote endpoint with headers and form parameters passed separately, returning the
     * parsed response.
     */
    private static CBase vote(HashMap<String, String> headers, HashMap<String, String> parametres) throws Exception {
        DataResult dataResult = DataHelper.post(Config.VOTE, headers, parametres);
        Type typeToken = new TypeToken<CBase>(){}.getType();
        CBase baseResponse = new Gson().fromJson((String) dataResult.getData(), typeToken);
        return baseResponse;
    }

	///////////////////////////////////////////////////////////////////////////
    // Async methods
    ///////////////////////////////////////////////////////////////////////////
    public static void getLatestQuestionAsync (Context context, final HttpTask.AsyncCallback<List<CQuestion>> callback) {
        // The header map is the single task parameter, read back in the background step as
        // params[0].
        new HttpTask<HashMap<String, String> , List<CQuestion>>(context){
            @Override
            protected List<CQuestion> doInBackgroundExecute(HashMap<String, String>... params) throws Exception {
                return getLatestQuestion(params[0]);
            }

            @Override
            protected void onSuccess(List<CQuestion> result) {
                if(callback!=null) callback.OnSuccess(result);
            }

            @Override
            protected void onFailure(Exception e) {
                if(callback!=null) callback.OnFailure(e);
            }
        }.executeTask(HEADER);
    }

    public static void voteAsync (Context context, HashMap<String, String> parametres, final HttpTask.AsyncCallback<List<CQuestion>> callback){
        // Order matters: the background step takes index 0 as headers and index 1 as vote
        // parameters.
        HashMap<String, String>[] params = new HashMap[2];
        params[0] = HEADER; params[1] = parametres;
        new HttpTask<HashMap<String, String>, List<CQuestion>>(context){

            @Override
            protected List<CQuestion> doInBackgroundExecute(HashMap<String, String>... params) throws Exception {
                // The vote response is discarded, so a successful callback always receives null.
                vote(params[0], params[1]);
                return null;
            }

            @Override
            protected void onSuccess(List<CQuestion> result) {
                if(callback!=null) callback.OnSuccess(result);
            }

            @Override
            protected void onFailure(Exception e) {
                if(callback!=null) callback.OnFailure(e);
            }
        }.executeTask(params);
    }

    public static void downloadAsync(Context context, String url, String path, final HttpTask.AsyncCallback<File> callback){
        // Url and path travel through one map keyed by name because the task takes a single
        // parameter type; an exception from the download reaches OnFailure.
        HashMap<String, String> parametres = new HashMap<>();
        parametres.put("url", url);
        parametres.put("path", path);
        new HttpTask<HashMap<String, String>, File>(context){
            @Override
            protected File doInBackgroundExecute(HashMap<String, String>... params) throws Exception {
                HashMap<String, String> map = params[0];
                return downloadFile(map.get("url"), map.get("path"));
            }

            @Override
            protected void onSuccess(File result) {
                if(callback!=null) callback.OnSuccess(result);
            }

            @Override
            protected void onFailure(Exception e) {
                if(callback!=null) callback.OnFailure(e);
            }
        }.executeTask(parametres);
    }
}
