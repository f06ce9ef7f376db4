/*
 * Declares a class with no fields or methods.
 */
package com.dorsalia.events.planner.calendar.util;

public class ManifestMetaReader {
}
