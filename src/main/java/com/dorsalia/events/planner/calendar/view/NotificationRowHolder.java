/*
 * Holds one notification row's spinner, its type, remove and alarm icons, and three frame
 * containers.
 */
package com.dorsalia.events.planner.calendar.view;

import android.widget.FrameLayout;
import android.widget.ImageView;

public class NotificationRowHolder {
    public NDSpinner spinner;
    public ImageView typeIcon, removeIcon, alarmIcon;
    public FrameLayout spinnerContainer, removeContainer, alarmContainer;
}
