/*
 * Process-wide cache from email address to ContactModel, reached through getInstance. The map is
 * static but is created in the constructor, so it stays null until the first getInstance call.
 * That is why each accessor checks it and otherwise does nothing or returns null. The map is
 * synchronized, so individual get and put calls can come from several threads.
 */
package com.dorsalia.events.planner.calendar.contacts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactsCachedDataMap {
    public static Map<String, ContactModel> cache;
    public static ContactsCachedDataMap instance;

    public ContactsCachedDataMap() {
        cache = Collections.synchronizedMap(new HashMap<>());
    }

    public static synchronized ContactsCachedDataMap getInstance() {
        if (instance == null) {
            instance = new ContactsCachedDataMap();
        }
        return instance;
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }

    public ContactModel getContact(String email) {
        if (cache != null) {
            return (ContactModel) cache.get(email);
        }
        return null;
    }

    public void putContact(String email, ContactModel contactModel) {
        if (cache != null) {
            cache.put(email, contactModel);
        }
    }
}
