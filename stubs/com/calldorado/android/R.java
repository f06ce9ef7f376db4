// Stand-in for the Calldorado SDK's R class: its resources mapped to the ones in this build (the
// bottom sheet theme is Material's).
package com.calldorado.android;

public final class R {
    public static final class style {
        public static final int BottomSheetDialogTheme =
                com.google.android.material.R.style.Theme_MaterialComponents_Light_BottomSheetDialog;
    }

    // for WicForegroundService (s5): its notification icon and channel texts
    public static final class drawable {
        public static final int foreground_notification_icon = android.R.drawable.stat_sys_phone_call;
        // for CallerAvatar and OptinDialogs (s6): the spam caller image, the unknown caller's
        // background, the privacy button's and the input field's backgrounds (framework images)
        public static final int Y = android.R.drawable.ic_dialog_alert;
        public static final int O = android.R.drawable.sym_contact_card;
        public static final int l0 = android.R.drawable.btn_default;
        public static final int f = android.R.drawable.edit_text;
    }

    // for OptinDialogs (s6): the dialogs' text field (an AppCompatEditText) and the privacy dialog
    public static final class layout {
        // live news (s7): the feed's item, placeholder, first-item and container rows, and the article screen
        public static final int O = com.dorsalia.events.planner.calendar.R.layout.cdo_news_item;
        public static final int N = com.dorsalia.events.planner.calendar.R.layout.cdo_news_shimmer_item;
        public static final int P = com.dorsalia.events.planner.calendar.R.layout.cdo_news_first_item;
        public static final int i = com.dorsalia.events.planner.calendar.R.layout.cdo_news_container_item;
        public static final int cdo_livenews_item_layout = com.dorsalia.events.planner.calendar.R.layout.cdo_livenews_item_layout;
        public static final int B = com.dorsalia.events.planner.calendar.R.layout.cdo_dialog_edit_text;
        public static final int C = com.dorsalia.events.planner.calendar.R.layout.cdo_privacy_dialog;
    }

    public static final class id {
        // live news (s7): the feed rows' views and the article screen's ad slot
        public static final int y0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_shimmer;
        public static final int z0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_title;
        public static final int e0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_summary;
        public static final int q0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_image;
        public static final int d0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_timestamp;
        public static final int s0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_source;
        public static final int w0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_subtitle;
        public static final int f0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_accent;
        public static final int x0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_image_shimmer;
        public static final int a0 = com.dorsalia.events.planner.calendar.R.id.cdo_news_container;
        public static final int ad_frame = com.dorsalia.events.planner.calendar.R.id.ad_frame;
        public static final int ad_container = com.dorsalia.events.planner.calendar.R.id.ad_container;
        public static final int cdo_livenews_item_sv = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_sv;
        public static final int cdo_news_shimmer_layout1 = com.dorsalia.events.planner.calendar.R.id.cdo_news_shimmer_layout1;
        public static final int cdo_livenews_item_title = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_title;
        public static final int cdo_livenews_item_description = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_description;
        public static final int cdo_livenews_item_date = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_date;
        public static final int cdo_livenews_item_source_name = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_source_name;
        public static final int cdo_livenews_item_source_link = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_source_link;
        public static final int cdo_livenews_item_date_seperator = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_date_seperator;
        public static final int cdo_livenews_item_more = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_more;
        public static final int cdo_livenews_item_more_seperator = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_more_seperator;
        public static final int ad_progress_bar = com.dorsalia.events.planner.calendar.R.id.ad_progress_bar;
        public static final int paragrahp_holder = com.dorsalia.events.planner.calendar.R.id.paragrahp_holder;
        public static final int cdo_livenews_item_more_container = com.dorsalia.events.planner.calendar.R.id.cdo_livenews_item_more_container;
        public static final int h3 = com.dorsalia.events.planner.calendar.R.id.cdo_privacy_title;
        public static final int U3 = com.dorsalia.events.planner.calendar.R.id.cdo_privacy_confirm;
        public static final int V3 = com.dorsalia.events.planner.calendar.R.id.cdo_privacy_body;
    }

    // for CallerAvatar and OptinDialogs (s6): the SDK's icon-font glyphs, as the Unicode code points
    // SvgFontView draws: m the unknown-caller person, i the close cross, d the rating star
    public static final class font {
        public static final int m = 0x1F464;
        public static final int i = 0x2715;
        public static final int d = 0x2605;
    }

    public static final class string {
        public static final int foreground_channel_name =
                com.dorsalia.events.planner.calendar.R.string.foreground_channel_name;
        public static final int foreground_channel_description =
                com.dorsalia.events.planner.calendar.R.string.foreground_channel_description;
    }
}
