package com.dorsalia.events.planner.calendar.util;

import com.dorsalia.events.planner.calendar.db.CountdownRecord;

import java.time.LocalDate;
import java.time.LocalDateTime;

import timber.log.Timber;

/**
 * Interface definition for a callback to be invoked when a view event is
 * triggered.
 * 
 */
public interface IOnWeekEventListener {
  /**
   * The method that will be invoked when a view event is triggered.
   * 
   * @param time
   *          {@link LocalDateTime} object which is corresponding to user
   *          interaction tap point.
   */
  default void onTimeSelected(LocalDateTime time) {

  }

  default void onRecordSelected(CountdownRecord cdr) {
      // The defaults only log, so implementers override just the callbacks they need. A null
      // record logs "null".
      Timber.d(cdr != null?cdr.toString():"null");
  }

  default void onRecordLongPressed(CountdownRecord cdr) {
      Timber.d(cdr != null?cdr.toString():"null");
  }

  default void onWeekChanged(LocalDate startDay, LocalDate endDay){
      // startDay must not be null here; the default never reads endDay.
      Timber.d(startDay.toString());
  }
}
