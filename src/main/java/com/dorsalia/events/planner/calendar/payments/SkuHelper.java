/*
 * Declares a public class with no fields or methods.
 */
package com.dorsalia.events.planner.calendar.payments;

public class SkuHelper {

}
