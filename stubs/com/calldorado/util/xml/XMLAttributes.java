// Stand-in for the Calldorado SDK's XML attributes store: the id ("xlid") of the last applied "xml"
// reply, kept in the SDK's preferences.
package com.calldorado.util.xml;

import android.content.Context;
import android.content.SharedPreferences;

public class XMLAttributes {

    private final SharedPreferences prefs;

    private XMLAttributes(Context context) {
        prefs = context.getSharedPreferences("cdo_xml_attributes", Context.MODE_PRIVATE);
    }

    public static XMLAttributes forContext(Context context) {
        return new XMLAttributes(context.getApplicationContext());
    }

    public String getXlid() { return prefs.getString("xlid", "0"); }

    public void update(Context context, CalldoradoXML xml) {}

    public void save(CalldoradoXML xml) { prefs.edit().putString("xlid", xml.getXlid()).apply(); }
}
