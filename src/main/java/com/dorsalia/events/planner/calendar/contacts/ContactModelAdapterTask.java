/*
 * Looks up the contact for one email address, caches it and returns it tagged with a request id.
 * call() takes the first match from ContactsRepository.findContactsByEmail, or an empty
 * ContactModel when none is found. It stores that model in the shared ContactsCachedDataMap under
 * the email, then wraps it with requestId so the receiver can tell which request the answer
 * belongs to.
 */
package com.dorsalia.events.planner.calendar.contacts;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

public class ContactModelAdapterTask implements Callable<ContactModelAdapterTaskData> {
    public final Context context;
    public final int requestId;
    public final String email;

    public ContactModelAdapterTask(Context context, int requestId, String email) {
        this.context = context;
        this.requestId = requestId;
        this.email = email;
    }

    @Override
    public ContactModelAdapterTaskData call() {
        ContactsRepository contactsRepository = new ContactsRepository(this.context);
        List<ContactModel> contacts = contactsRepository.findContactsByEmail(this.email);
        ContactModel contactModel = (contacts == null || contacts.size() <= 0) ? null : contacts.get(0);
        // Caching a placeholder with null name and photo, rather than nothing, means getContact
        // also returns a non-null model for addresses that have no contact.
        if (contactModel == null) {
            contactModel = new ContactModel((String) null, (String) null);
        }
        ContactsCachedDataMap.getInstance().putContact(this.email, contactModel);
        return new ContactModelAdapterTaskData(this.requestId, contactModel);
    }
}
