/*
 * Base for background HTTP work on AsyncTask. Subclasses implement doInBackgroundExecute, and any
 * exception it throws is stored and then delivered to onFailure instead of onSuccess once the task
 * finishes.
 */
package com.mibetro.http;

import android.content.Context;
import android.os.AsyncTask;

public abstract class HttpTask<T, H>extends AsyncTask<T, Void, H> {

    private Exception mException = null;
    private Context mContext = null;

    public HttpTask(Context context) {
        mContext = context;
    }

    public Context getContext(){
        return mContext;
    }

    public void executeTask(T... params){
        super.execute(params);
    }

    @Override
    protected H doInBackground(T... params){
        try {
            return doInBackgroundExecute(params);
        } catch (Exception e) {
            // On failure the result is null, but the stored exception, not the null, decides which
            // hook runs. A task that legitimately returns null still reaches onSuccess.
            return handlingException(e);
        }
    }

    protected abstract H doInBackgroundExecute(T... params) throws Exception;

    protected H handlingException(Exception e){
        this.mException = e;
        if (e != null) e.printStackTrace();
        return null;
    }

    @Override
    protected void onPostExecute(H result) {
        super.onPostExecute(result);
        if (mException != null){
            onFailure(mException);
        } else {
            onSuccess(result);
        }
    }

    protected void onSuccess(H result) {
    }

    protected void onFailure(Exception e) {
    }

    public interface AsyncCallback<H> {
        void OnSuccess(H result);
        void OnFailure(Exception e);
    }
}
