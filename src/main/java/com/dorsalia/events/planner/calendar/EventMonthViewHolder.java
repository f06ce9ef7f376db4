/*
 * Plain holder of public view references for one event row, grouping a checkable root with its
 * image, text and emoji views; it has no logic, and every field stays null until assigned.
 */
package com.dorsalia.events.planner.calendar;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.dorsalia.events.planner.calendar.view.CheckableLinearLayout;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;

public class EventMonthViewHolder {
    public CheckableLinearLayout root;
    public ImageView thumbnailView;
    public FrameLayout iconContainer;
    public MontserratTextView dayNumberText, titleText;
    public ImageView closeIcon;
    public MontserratTextView subtitleText;
    public ImageView badgeIcon;
    public EmojiTextView emojiText;
    public FrameLayout emojiContainer;
    public ImageView eventIcon;
    public TextView countText;
}
