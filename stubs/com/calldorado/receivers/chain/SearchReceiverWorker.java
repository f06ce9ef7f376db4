// Stand-in for the Calldorado SDK's caller-ID search worker: hands the search for the caller's
// number to the SDK's server sync (a search command on CalldoradoCommunicationCoroutineWorker's
// chain, posted to the configs' server address; processSearch stores the reply's result) and, once
// the chain's work has finished, tells the search listeners the stored result.
package com.calldorado.receivers.chain;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calldorado.search.Search;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand;

import java.util.List;

public final class SearchReceiverWorker {

    private SearchReceiverWorker() {
    }

    public static void startSearch(Context context, String phoneNumber, boolean outgoing) {
        Context app = context.getApplicationContext();
        CalldoradoCommunicationCoroutineWorker.Companion.enqueue(app, new CalldoradoCommunicationStartCommand.Search(
                "SearchReceiverWorker", phoneNumber, false, false, true)).getResult().addListener(() -> {
            // Queued: the chain now holds the search; watched on the main thread until it has run.
            LiveData<List<WorkInfo>> chain = WorkManager.getInstance(app).getWorkInfosForUniqueWorkLiveData("cdo_comm_worker");
            chain.observeForever(new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> infos) {
                    for (WorkInfo info : infos) {
                        if (!info.getState().isFinished()) return;
                    }
                    chain.removeObserver(this);
                    Search.notifySearchReady(app);
                }
            });
        }, ContextCompat.getMainExecutor(app));
    }
}
