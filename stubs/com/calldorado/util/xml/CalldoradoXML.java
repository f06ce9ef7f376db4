// Stand-in for the Calldorado SDK's "xml" reply (the server's UI texts): its return code and its id.
package com.calldorado.util.xml;

import org.json.JSONObject;

public class CalldoradoXML {

    private final Integer retCode;
    private final String xlid;

    public CalldoradoXML(Integer retCode, String xlid) {
        this.retCode = retCode;
        this.xlid = xlid;
    }

    /** Null when the reply carried no "ret". */
    public Integer getRetCode() { return retCode; }

    public String getXlid() { return xlid; }

    public static CalldoradoXML fromJson(JSONObject json) {
        return new CalldoradoXML(json.has("ret") ? json.optInt("ret") : null, json.optString("xlid", "0"));
    }
}
