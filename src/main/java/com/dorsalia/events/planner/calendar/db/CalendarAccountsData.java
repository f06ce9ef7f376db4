/*
 * Immutable holder of a raw list of accounts and a separate total count, which the constructor
 * does not check against the list size.
 */
package com.dorsalia.events.planner.calendar.db;

import java.util.List;

public class CalendarAccountsData {
    public final List accounts;
    public final int totalCount;

    public CalendarAccountsData(List list, int totalCount) {
        this.accounts = list;
        this.totalCount = totalCount;
    }

    public List getAccounts() {
        return this.accounts;
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
