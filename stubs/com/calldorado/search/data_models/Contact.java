// Stand-in for the Calldorado SDK's phone-book contact: id, display name and photo address.
package com.calldorado.search.data_models;

public class Contact {

    private final long id;
    private final String name;
    private final String photoUri;

    public Contact(long id, String name, String photoUri) {
        this.id = id;
        this.name = name;
        this.photoUri = photoUri;
    }

    public long getId() { return id; }

    public String getName() { return name; }

    public String getPhotoUri() { return photoUri; }
}
