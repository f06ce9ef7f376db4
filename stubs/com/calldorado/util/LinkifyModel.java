// Stand-in for the Calldorado SDK's link description for StringUtil: the delimiter that marks the
// link text in a string (text between two delimiters), the address it opens, and an optional stats
// event sent when the link is tapped.
package com.calldorado.util;

public class LinkifyModel {
    public final String delimiter;
    public final String url;
    public final String statEvent;

    public LinkifyModel(String delimiter, String url, String statEvent) {
        this.delimiter = delimiter;
        this.url = url;
        this.statEvent = statEvent;
    }
}
