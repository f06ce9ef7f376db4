// Stand-in for the Calldorado SDK's caller-ID search result: the searched number (as dialled and
// raw), the server's return code and the caller's name, with its JSON form and the static helpers
// the server sync uses.
package com.calldorado.search;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Search {

    private String phoneNumber;
    private String rawPhoneNumber;
    private int ret = -1;
    private String name;

    public String getPhoneNumber() { return phoneNumber; }

    public String getRawPhoneNumber() { return rawPhoneNumber; }

    public int getRet() { return ret; }

    public String getName() { return name; }

    /** Fills the search's missing number fields from the given phone number. */
    public static void fillPhone(String phone, Search search) {
        if (search == null || phone == null) return;
        if (search.phoneNumber == null || search.phoneNumber.isEmpty()) search.phoneNumber = phone;
        if (search.rawPhoneNumber == null || search.rawPhoneNumber.isEmpty()) search.rawPhoneNumber = phone;
    }

    /** Drops the stored search result. */
    public static void resetSearch(Context context) {
        com.calldorado.CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig()
                .setSearch(null, "resetSearch");
    }

    public static Search fromJson(JSONObject json) {
        Search search = new Search();
        search.phoneNumber = json.optString("phone", null);
        search.rawPhoneNumber = json.optString("raw-phone", null);
        search.ret = json.optInt("ret", -1);
        search.name = json.optString("name", null);
        return search;
    }

    public static JSONObject toJson(Search search) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", search.phoneNumber);
            json.put("raw-phone", search.rawPhoneNumber);
            json.put("ret", search.ret);
            json.put("name", search.name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    // --- for WicForegroundService: the call's search listeners, the latest result, contact results ---

    /** Told when a search for the current call has finished. */
    public interface SearchListener {
        void onSearchReady(Search search);
    }

    private static final java.util.List<SearchListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static Search latest;
    private final java.util.List<com.calldorado.search.data_models.Item> items = new java.util.ArrayList<>();
    private boolean fromContacts;

    /** Adds the listener once; with replace set, an equal listener already held is replaced. */
    public static void addListener(SearchListener listener, boolean replace) {
        if (replace) listeners.remove(listener);
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(SearchListener listener) {
        listeners.remove(listener);
    }

    /** The last search result handed to the listeners; null before any. */
    public static Search getLatest() {
        return latest;
    }

    /** Takes the stored search as the latest result and tells the listeners. */
    public static void notifySearchReady(Context context) {
        latest = com.calldorado.CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch();
        for (SearchListener listener : listeners) listener.onSearchReady(latest);
    }

    /** A result for a phone-book contact: the contact's name on one item with the number; null when not a contact. */
    public static Search fromContact(Context context, String number, String rawNumber, boolean manual) {
        com.calldorado.search.data_models.Contact contact =
                com.calldorado.search.contact.ContactApi.getInstance().getContact(context, number);
        if (contact == null) return null;
        Search search = new Search();
        search.phoneNumber = number;
        search.rawPhoneNumber = rawNumber;
        search.ret = 0;
        search.name = contact.getName();
        search.fromContacts = true;
        com.calldorado.search.data_models.Item item = new com.calldorado.search.data_models.Item(contact.getName());
        item.getPhones().add(new com.calldorado.search.data_models.Phone(number));
        search.items.add(item);
        return search;
    }

    /** A result that names nobody (server code 101: not found). */
    public static Search unknownCaller(String number) {
        Search search = new Search();
        search.phoneNumber = number;
        search.rawPhoneNumber = number;
        search.ret = 101;
        return search;
    }

    public java.util.List<com.calldorado.search.data_models.Item> getItems() { return items; }

    public static boolean hasItems(Search search) {
        return search != null && !search.items.isEmpty();
    }

    public static String getName(Search search) {
        return search == null ? null : search.name;
    }

    public static String getNumber(Search search) {
        return search == null ? null : search.phoneNumber;
    }

    public boolean isUnknownCaller() {
        return items.isEmpty() && (name == null || name.isEmpty());
    }

    public boolean isFromContacts() { return fromContacts; }

    /** The caller's name as the call-log statistics text names the caller; null when unknown. */
    public String getLogInfo(Context context) {
        return name;
    }

    // --- for CallerAvatar ---

    /** The first found item's name (a business or person), when the result has no caller name. */
    public String getFirstItemName() {
        return items.isEmpty() ? null : items.get(0).getName();
    }

    /** Whether the caller is a known spammer; the stand-in's searches mark no caller as spam. */
    public boolean isSpam() {
        return false;
    }

    /** The searched number formatted for the device's country; as dialled when it cannot be formatted. */
    public String getFormattedNumber(Context context) {
        String formatted = phoneNumber == null ? null : android.telephony.PhoneNumberUtils.formatNumber(phoneNumber,
                com.calldorado.util.TelephonyUtil.countryIso(context).toUpperCase(java.util.Locale.ROOT));
        return formatted != null ? formatted : phoneNumber;
    }

    @Override
    public String toString() {
        return "Search{phone=" + phoneNumber + ", ret=" + ret + ", name=" + name + "}";
    }
}
