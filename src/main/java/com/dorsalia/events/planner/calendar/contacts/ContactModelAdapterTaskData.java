/*
 * Immutable pair of a request id and the ContactModel found for it, built by
 * ContactModelAdapterTask.call, which always supplies a model, possibly a placeholder.
 */
package com.dorsalia.events.planner.calendar.contacts;

public class ContactModelAdapterTaskData {
    public final int requestId;
    public final ContactModel model;

    public ContactModelAdapterTaskData(int requestId, ContactModel contactModel) {
        this.requestId = requestId;
        this.model = contactModel;
    }

    public ContactModel getModel() {
        return this.model;
    }

    public int getRequestId() {
        return this.requestId;
    }
}
