package com.dorsalia.events.planner.calendar.contacts;

/**
 * A contact found in the contacts provider: display name, photo URI and email address. A lookup
 * that finds nothing is kept as a model with null name and photo, so the miss is remembered.
 */
public class ContactModel {

    private final String name;
    private final String photoUri;
    private final String email;

    public ContactModel(String name, String photoUri) {
        this(name, photoUri, null);
    }

    public ContactModel(String name, String photoUri, String email) {
        this.name = name;
        this.photoUri = photoUri;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getEmail() {
        return email;
    }
}
