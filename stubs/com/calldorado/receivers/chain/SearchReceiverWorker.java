// Stand-in for the Calldorado SDK's caller-ID search worker: the real one asks the SDK's server who
// is calling. This plain stand-in asks no server and finds nobody: it stores an unknown-caller
// result for the number (unless a search is already held) and tells the search listeners.
package com.calldorado.receivers.chain;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.CommunicationConfig;
import com.calldorado.search.Search;

public final class SearchReceiverWorker {

    private SearchReceiverWorker() {
    }

    public static void startSearch(Context context, String phoneNumber, boolean outgoing) {
        CommunicationConfig config = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig();
        if (config.getSearch2() == null) {
            config.setSearch(Search.unknownCaller(phoneNumber), "SearchReceiverWorker");
        }
        Search.notifySearchReady(context);
    }
}
