/*
 * Supplies the default sort order, which is always 0.
 */
package com.dorsalia.events.planner.calendar.db;

public class SortingHelper
{
	public static int getDefaultSortOrder()
	{
		return 0;
	}
}
