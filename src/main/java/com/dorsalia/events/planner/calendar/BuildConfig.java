package com.dorsalia.events.planner.calendar;

public final class BuildConfig {
}
