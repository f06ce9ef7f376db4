/*
 * Empty class that only carries the data binding build information annotation.
 */
package com.dorsalia.events.planner.calendar;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
