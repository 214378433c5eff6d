/*
 * Runs a two-step sync: updateAsync asks the server for its state, then either commits local
 * changes at once or first applies server data to the database on a background AsyncTask and
 * commits afterwards. commitAsync sends a DBDump of unsynced rows, and saveCommitData records the
 * returned revision, clears the change flags and marks those rows synced. Progress goes out as
 * integer codes to every registered Handler, and the handler list is shared state guarded by the
 * singleton's lock. Revision, sync date, credentials and change flags live in CSettings.
 */
package com.mibetro.schedule.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.mibetro.schedule.rest.RestClient;
import com.mibetro.schedule.rest.model.sync.SyncBaseData;
import com.mibetro.schedule.rest.model.sync.SyncBaseRequest;
import com.mibetro.schedule.rest.model.sync.SyncBaseResponse;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SyncAdapter object is responsible for synchronization
 * client application data with server.
 */
public class SyncAdapter {
    /**
     * These codes are the what value of the empty messages. A run sends START, then ERROR or
     * SUCCES, and SUCCES can arrive twice when server data is applied before the commit.
     */
    public static final int MSG_HANDLER_ERROR    = -1;
    public static final int MSG_HANDLER_START    =  0;
    public static final int MSG_HANDLER_SUCCES   =  1;
    public static final int MSG_HANDLER_DATABASE =  2;
    private static SyncAdapter instance = null;
    /**
     * Created lazily and guarded by this instance's lock. handleMessage walks this list from
     * Retrofit callbacks and from a background AsyncTask.
     */
    private List<Handler> handlers = null;

    public static synchronized SyncAdapter getInstance() {
        if(instance == null) {
            instance = new SyncAdapter();
        }

        return instance;
    }

    private SyncAdapter() { }

    /**
     * Registers new handler, which will be notified
     * about callbacks.
     *
     * @param handler
     *      Handler - handler to be registered.
     */
    public synchronized void registerCollbackHandler(@NonNull Handler handler) {
        if(handlers == null) {
            handlers = new ArrayList<>();
        }

        // Duplicates are not filtered, so a handler added twice receives each message twice.
        handlers.add(handler);
    }

    /**
     * Unregisters handler, which will not be notified
     * about callbacks anymore.
     *
     * @param handler
     *      Handler - handler to be unregistered.
     */
    public synchronized void unregsiterCallbackHandler(@NonNull Handler handler) {
        // List.remove drops only the first match, so a handler registered twice stays registered
        // once.
        if(handlers != null && handlers.contains(handler)) {
            handlers.remove(handler);
        }
    }

    /**
     * Clears handlers list.
     */
    public synchronized void release() {
        if(handlers != null && !handlers.isEmpty()) {
            handlers.clear();
        }
    }

    /**
     * Sends update request to server. If request completed successfully
     * onResponse method will be triggered.
     */
    public void updateAsync(Context context) {
        // Without a network only ERROR is sent; START is never sent for that run.
        if(!CUtils.isNetworkAvailable(context)) {
            handleMessage(MSG_HANDLER_ERROR);
            return;
        }

        handleMessage(MSG_HANDLER_START);

        SyncBaseRequest updateRequest = getUpdateParams();

        RestClient.getInstance().getSyncApi().update(updateRequest).enqueue(new Callback<SyncBaseResponse>() {
            @Override
            public void onResponse(Call<SyncBaseResponse> call, Response<SyncBaseResponse> response) {
                // A response without a body is reported as an error. A body without base data is
                // reported as success, and no commit follows.
                if(!isValidResponse(response)) {
                    handleMessage(MSG_HANDLER_ERROR);
                } else if(response.body().getBaseData() != null) {
                    saveUpdateData(response.body().getBaseData());
                } else {
                    handleMessage(MSG_HANDLER_SUCCES);
                }
            }

            @Override
            public void onFailure(Call<SyncBaseResponse> call, Throwable t) {
                handleMessage(MSG_HANDLER_ERROR);
            }
        });
    }

    /**
     * Sends commit request to server. If request completed successfully,
     * onResponse method will be triggered.
     */
    private void commitAsync() {
        // Runs either on the Retrofit callback thread or on the AsyncTask's worker thread,
        // depending on which path in saveUpdateData led here.
        final DBDump dbDump = DBDump.initWithDatabase();
        final boolean isSettingsChanged = CSettings.getInstance().isSettingsChanged();

        final RestClient client = RestClient.getInstance();

        // Having nothing to send, meaning an empty dump and unchanged settings, is reported as
        // ERROR rather than success.
        if(client == null || dbDump == null || (dbDump.isModelEmpty() && !isSettingsChanged)) {
            handleMessage(MSG_HANDLER_ERROR);
            return;
        }

        SyncBaseRequest commitRequest = getCommitParams(dbDump);

        client.getSyncApi().commit(commitRequest).enqueue(new Callback<SyncBaseResponse>() {
            @Override
            public void onResponse(Call<SyncBaseResponse> call, Response<SyncBaseResponse> response) {
                // Without a usable body local flags and rows stay unsynced, so they are sent again
                // on the next commit.
                if(isValidResponse(response) && response.body().getBaseData() != null) {
                    saveCommitData(response.body().getBaseData(), dbDump);
                }

                // Success depends only on a non-null body, so a body without base data still
                // reports SUCCES even though nothing was marked synced.
                handleMessage(isValidResponse(response) ? MSG_HANDLER_SUCCES : MSG_HANDLER_ERROR);
            }

            @Override
            public void onFailure(Call<SyncBaseResponse> call, Throwable t) {
                handleMessage(MSG_HANDLER_ERROR);
            }
        });
    }

    private SyncBaseRequest getCommitParams(DBDump dump) {
        return new SyncBaseRequest(CSettings.getInstance().getSyncRevision(),
                dump.toModel(),
                CSettings.getInstance().getSyncEmail(),
                CSettings.getInstance().getSyncPassword());
    }

    private SyncBaseRequest getUpdateParams() {
        return new SyncBaseRequest(CSettings.getInstance().getSyncRevision(),
                null,
                CSettings.getInstance().getSyncEmail(),
                CSettings.getInstance().getSyncPassword());
    }

    /**
     * The server's revision becomes the local one, both change flags are cleared and the sync date
     * is set; then the dumped rows are marked synced.
     */
    private void saveCommitData(SyncBaseData data, DBDump dbDump) {
        if(data == null) {
            return;
        }

        CSettings.getInstance().setSyncRevision(data.getRevision());
        CSettings.getInstance().setDatabaseChanged(false);
        CSettings.getInstance().setSettingsChanged(false);

        CSettings.getInstance().setSyncDate(Calendar.getInstance(Locale.getDefault()).getTime());

        dbDump.setSyncedData();
    }

    private void saveUpdateData(final SyncBaseData data) {
        // A local revision at or above the server's, together with a recorded sync date, means
        // there is nothing to pull, so the commit goes out directly. Example: local 7, server 7
        // with a date set gives a commit only; local 5, server 7 pulls first. With no sync date
        // yet, the pull runs even at equal revisions.
        if(CSettings.getInstance().getSyncRevision() >= data.getRevision() &&
                CSettings.getInstance().getSyncDate() != null) {
            commitAsync();
        } else {
            new AsyncTask<SyncBaseData, Void, Void>() {
                @Override
                protected Void doInBackground(SyncBaseData... params) {
                    SyncBaseData baseData = params[0];

                    // With no data in the body no SUCCES is sent here, yet the revision is still
                    // stored and the commit still runs.
                    if(baseData.getData() != null) {
                        SynchronizationUtils.syncWithDatabase(baseData.getData().toModel());

                        CSettings.getInstance().setSyncDate(Calendar.getInstance(Locale.getDefault()).getTime());

                        handleMessage(MSG_HANDLER_SUCCES);
                    }

                    // Stored before commitAsync so the commit request carries the server's
                    // revision.
                    CSettings.getInstance().setSyncRevision(baseData.getRevision());

                    commitAsync();

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        }
    }

    /**
     * Retrofit leaves body null for non-2xx responses, so those count as invalid too.
     */
    private <T> boolean isValidResponse(Response<T> response) {
        return response != null && response.body() != null;
    }

    /**
     * Shares the instance lock with register, unregister and release, so the list cannot change
     * mid-loop; sendEmptyMessage posts to each handler's own thread.
     */
    private synchronized void handleMessage(int messageCode) {
        if(handlers == null || handlers.isEmpty()) {
            return;
        }

        for(Handler h : handlers) {
            h.sendEmptyMessage(messageCode);
        }
    }
}
