// Stand-in for the Calldorado SDK's re-engagement event: one thing that happened (a phone call, ...)
// with its status, flags, UTC timestamp, source and phone number, and its JSON form for the server.
package com.calldorado.ui.aftercall.reengagement.database.dao;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventModel {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public enum Status { UNKNOWN, SEEN, DISMISSED }

    public enum Type { PHONECALL, REMINDER, NOTIFICATION }

    private final Status status;
    private final boolean business;
    private final boolean spam;
    private final boolean contact;
    private final Type type;
    private final String date;
    private final String source;
    private final String phone;

    public EventModel(Status status, boolean business, boolean spam, boolean contact, Type type, String date,
                      String source, String phone) {
        this.status = status;
        this.business = business;
        this.spam = spam;
        this.contact = contact;
        this.type = type;
        this.date = date;
        this.source = source;
        this.phone = phone;
    }

    public Type getType() { return type; }

    public String getDate() { return date; }

    public String getPhone() { return phone; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status.name());
            json.put("business", business);
            json.put("spam", spam);
            json.put("contact", contact);
            json.put("type", type.name());
            json.put("date", date);
            json.put("source", source);
            json.put("phone", phone);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
