package com.mibetro.schedule.http;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask handles http tasks notifying caller thread with the result
 */
public abstract class HttpTask<T, H> extends AsyncTask<T, Void, H> {

    /**
     * Set on the background thread by handlingException and read in onPostExecute. Being non-null
     * is what routes the result to onFailure instead of onSuccess.
     */
    private Exception mException = null;
    private Context mContext = null;

    /**
     * Callback for notifying the caller thread about executing result
     * @param <H> data object
     */
    public interface AsyncCallback<H> {
        void OnSuccess(H result);
        void OnFailure(Exception e);
    }

    /**
     * @param mContext caller context
     */
    public HttpTask(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the mContext
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Starts the task
     * @param params parametres for HttoTask or null
     */
    public void executeTask(T... params) {
        // AsyncTask allows each instance to execute only once. A second call throws
        // IllegalStateException, so create a new task for every request.
        super.execute(params);
    }

    /**
     * Runs the task on a background thread, catching any exception
     * @param params parametres for HttoTask
     */
    @Override
    protected H doInBackground(T... params) {
        H result = null;
        try {
            // Every exception is caught here, so the result becomes whatever handlingException
            // returns.
            result = doInBackgroundExecute(params);
        } catch (Exception ex) {
            result = handlingException(ex);
        }
        return result;
    }

    /**
     * Abstract method for performing AsyncTask doExecuteInBackground
     * @param params parametres for the async task
     */
    protected abstract H doInBackgroundExecute(T... params) throws Exception;

    /**
     * Any exceptions will be handled here. Default implementation return null.
     * @param e Thrown exception
     */
    protected H handlingException(Exception e) {
        // An override that does not store the exception makes onPostExecute call onSuccess with
        // the returned value.
        mException = e;
        if (e!=null) e.printStackTrace();
        return null;
    }

    /**
     * callback after completed doInBackground runs on UI thread
     * @param result Async data result
     */
    @Override
    protected void onPostExecute(H result) {
        super.onPostExecute(result);
        // A recorded exception always wins, even when a non-null result was returned.
        if (mException != null)
            onFailure(mException);
        else
            onSuccess(result);
    }

    /**
     * Called from onPostExecute when no exception was thrown
     * @param result  Async data result
     */
    protected void onSuccess(H result){};

    /**
     * Called from onPostExecute when an exception was thrown
     * @param e Thrown exception
     */
    protected void onFailure(Exception e){};

}
