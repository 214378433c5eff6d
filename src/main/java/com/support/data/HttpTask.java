package com.support.data;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 
 * @param <T> - The type of the parameters sent to the task upon execution.
 */
public abstract class HttpTask<T, H> extends AsyncTask<T, Void, H> {
    private Exception mException = null;
    private Context mContext = null;

    public HttpTask(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void executeTask(T... params) {
        super.execute(params);
    }

    @Override
    protected H doInBackground(T... params) {
        // Any exception from doInBackgroundExecute goes to handlingException on the background
        // thread, and its return value becomes the result passed to onPostExecute.
        try {
            return doInBackgroundExecute(params);
        } catch (Exception e) {
            //quite logical to handle exception here (background thread), so we use this method first.
            //post handle will be called in onPostExecute()
            return handlingException(e);
        }
    }

    protected abstract H doInBackgroundExecute(T... params) throws Exception;

    protected H handlingException(Exception e) {
        // Storing the exception is what makes onPostExecute call onFailure, so overrides should
        // call this method.
        mException = e;
        if (e != null)
            e.printStackTrace();

        return null;
    }

    protected void onSuccess(H result) {

    }

    protected void onFailure(Exception e) {

    }


    @Override
    protected void onPostExecute(H h) {
        super.onPostExecute(h);

        // A stored exception wins over the result, even when an overriding handlingException
        // returned a non-null value.
        if (mException != null)
            onFailure(mException);
        else
            onSuccess(h);
    }

    public interface AsyncCallback<H> {
        void OnSuccess(H result);

        void OnFailure(Exception e);

        void onCancel();
    }
}
