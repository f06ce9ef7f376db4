/*
 * Contract for home fragments: back handling result and refresh from an Intent.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Intent;

public interface IHomeFragment {
    boolean onBackPressed();

    void refresh(Intent params);
}
