/*
 * Loads, through an androidx Loader, the contacts whose email address or display name contains a
 * given text. loadInBackground runs ContactsRepository.searchContacts and records when it ran.
 * deliverResult keeps the list, onStartLoading redelivers it and queries again when there is none
 * or it is at least a minute old, and onReset drops it.
 */
package com.dorsalia.events.planner.calendar.contacts;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

public class ContactsLoader extends AsyncTaskLoader<List<ContactModel>> {
    public long lastLoadTime;
    public List<ContactModel> results;
    public final String email;

    public ContactsLoader(Context context, String email) {
        super(context);
        this.email = email;
    }

    @Override
    public void deliverResult(List<ContactModel> list) {
        // Kept so onStartLoading can hand it out again without a new query.
        this.results = list;
        super.deliverResult(list);
    }

    @Override
    public List<ContactModel> loadInBackground() {
        List<ContactModel> contacts = new ContactsRepository(getContext()).searchContacts(this.email);
        // Set even when the list is empty, so an empty result still counts as fresh for a minute.
        this.lastLoadTime = System.currentTimeMillis();
        return contacts;
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        this.results = null;
        this.lastLoadTime = 0L;
    }

    @Override
    public void onStartLoading() {
        List<ContactModel> list = this.results;
        if (list != null) {
            super.deliverResult(list);
        }
        // Reload when nothing is cached or the cached data is at least a minute old
        if (this.results == null || System.currentTimeMillis() - this.lastLoadTime >= 60000L) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
