/*
 * Shows event attendees in a RecyclerView, each row with a name, an optional email, initials or a
 * photo, and an RSVP status icon. Contact details come from ContactsCachedDataMap when cached.
 * Otherwise a ContactModelAdapterTask runs on a TaskRunner, and its result is applied only if the
 * row still shows the same position. Whether a click listener is passed decides the layout and the
 * top-margin size. The per-row action button appears only when the constructor matches the passed
 * attendee to the default calendar account, and never on the first row.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.contacts.ContactModel;
import com.dorsalia.events.planner.calendar.contacts.ContactModelAdapterTask;
import com.dorsalia.events.planner.calendar.contacts.ContactModelAdapterTaskData;
import com.dorsalia.events.planner.calendar.contacts.ContactsCachedDataMap;
import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.executor.TaskRunner;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class AttendeeListAdapter extends RecyclerView.Adapter<AttendeeListAdapter.ViewHolder> {
    public final Context context;
    public List attendees;
    public final View.OnClickListener clickListener;
    /**
     * Set once in the constructor; controls whether rows after the first show the clickable action
     * container.
     */
    public boolean isSelfAttendee = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;

        public MontserratTextView nameView;
        public MontserratTextView emailView;

        public TextView firstInitialView;
        public TextView lastInitialView;

        public ImageView avatarView;

        public FrameLayout statusContainer;

        public ImageView acceptedIcon;
        public ImageView tentativeIcon;
        public ImageView declinedIcon;

        public FrameLayout actionContainer;

        public ViewHolder(View v) {
            super(v);

            contentLayout = v.findViewById(R.id.y2);
            firstInitialView = v.findViewById(R.id.Y1);
            lastInitialView = v.findViewById(R.id.O4);

            avatarView = v.findViewById(R.id.S);

            nameView = v.findViewById(R.id.c3);

            statusContainer = v.findViewById(R.id.H);

            acceptedIcon = v.findViewById(R.id.G);
            tentativeIcon = v.findViewById(R.id.I);
            declinedIcon = v.findViewById(R.id.J);

            emailView = v.findViewById(R.id.l1);

            actionContainer = v.findViewById(R.id.V0);
        }
    }

    public AttendeeListAdapter(Context context, List attendees, AttendeeData ad,
                               View.OnClickListener listener) {
        this.context = context;
        this.attendees = attendees;
        this.clickListener = listener;

        DatabaseHelper dh = new DatabaseHelper();
        CalendarAccount self = dh.getDefaultCalendarAccount();
        if (null != ad) {
            // The match compares the attendee's email with the default account's name field
            // exactly, including case.
            if (null != ad.getEmail() && null != self && ad.getEmail().equals(self.name))
                isSelfAttendee = true;
        }
    }

    @Override
    public AttendeeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = null;
        // With a listener the interactive layout is used, otherwise the read-only one. emailView
        // and actionContainer are null-checked because the chosen layout may lack them.
        if (null != clickListener) {
            v = inflater.inflate(R.layout.f, parent, false);
        } else {
            v = inflater.inflate(R.layout.g, parent, false);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AttendeeListAdapter.ViewHolder holder, int position) {
        // Cancels any pending avatar load and clears the image, so a recycled row never shows the
        // previous attendee's photo.
        Glide.with(context).clear(holder.avatarView);
        holder.avatarView.setImageDrawable(null);
        final AttendeeData ad = (AttendeeData) attendees.get(position);
        if (ad != null && !TextUtils.isEmpty(ad.getEmail())) {

            bindStatusIcon(holder, ad.getStatus());

            ContactModel cm = ContactsCachedDataMap.getInstance().getContact(ad.getEmail());

            if (null != cm) {
                bindContact(holder, ad, cm);
            } else {
                TaskRunner tr = new TaskRunner();
                // The position is the request id; onContactLoaded compares it with the holder's
                // current position, so a result that arrives after the row was rebound is ignored.
                tr.submit(new ContactModelAdapterTask(context, position, ad.getEmail()),
                        result -> onContactLoaded(holder, ad, result));
            }

            if (null != holder.actionContainer) {
                // The first row always has its action hidden. INVISIBLE rather than GONE keeps its
                // space, so all rows stay aligned.
                if (position == 0) {
                    //hide
                    holder.actionContainer.setVisibility(View.INVISIBLE);
                } else {
                    if (isSelfAttendee) {
                        //show
                        holder.actionContainer.setOnClickListener(clickListener);
                        // The holder is stored as the tag so the shared click listener can tell
                        // which row was tapped.
                        holder.actionContainer.setTag(holder);
                        holder.actionContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.actionContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        ViewGroup.MarginLayoutParams itemParams =
                (RecyclerView.LayoutParams) holder.contentLayout.getLayoutParams();

        if (position == 0) {
            itemParams.topMargin = 0;
        } else {

            // This holds a dimension resource id, not pixels, until it is resolved below; the
            // listener variant swaps in a different dimension.
            int edgeMargin = R.dimen.u;
            if (null != clickListener)
                edgeMargin = R.dimen.d;

            itemParams.topMargin = (int) GraphicUtils.getDimension(context.getResources(), edgeMargin);
        }

        holder.contentLayout.requestLayout();
    }

    @Override
    public int getItemCount() {
        return attendees.size();
    }

    public void setAttendees(List attendees) {
        this.attendees = attendees;
    }

    /**
     * Splits on runs of whitespace and uppercases the first letter of the first two words, e.g.
     * "mary ann smith" gives M and A. A null or empty name shows "?". Leading whitespace yields an
     * empty first word, so " bob" gives no first initial and B as the second.
     */
    public final void setInitials(ViewHolder holder, String name) {
        if (name == null || name.length() == 0) {
            holder.firstInitialView.setText("?");
            holder.lastInitialView.setText("");
        } else {
            holder.firstInitialView.setText("");
            holder.lastInitialView.setText("");

            String initials[] = name.split("\\s+");
            if (initials != null && initials.length > 0) {
                if (initials[0] != null && initials[0].length() > 0) {
                    holder.firstInitialView.setText(initials[0].substring(0, 1).toUpperCase());
                }

                if (initials.length > 1) {
                    if (initials[1] != null && initials[1].length() > 0) {
                        holder.lastInitialView.setText(initials[1].substring(0, 1).toUpperCase());
                    }
                }
            }
        }
    }

    /**
     * When the lookup finds no contact, the email stands in as the name, the email line is hidden,
     * and initials come from the email, usually one letter since emails rarely contain spaces.
     */
    public final void onContactLoaded(ViewHolder holder, AttendeeData ad,
                                      ContactModelAdapterTaskData data) {

        if (data.getRequestId() != holder.getBindingAdapterPosition())
            return;

        ContactModel cm = data.getModel();
        if (cm != null) {
            bindContact(holder, ad, cm);
        } else {
            holder.nameView.setText(ad.getEmail());
            if (null != holder.emailView)
                holder.emailView.setVisibility(View.GONE);
            setInitials(holder, ad.getEmail());
        }
    }

    /**
     * The name is chosen in order: the contact's name, then the attendee's display name, then the
     * email. The email line shows only when one of the first two supplied the name, so the email
     * never appears twice.
     */
    public final void bindContact(ViewHolder holder, AttendeeData ad, ContactModel cm) {
        String name = ad.getEmail();
        String email = null;

        if (!TextUtils.isEmpty(cm.getName())) {
            name = cm.getName();
            email = ad.getEmail();
        } else if (!TextUtils.isEmpty(ad.getDisplayName())) {
            name = ad.getDisplayName();
            email = ad.getEmail();
        }

        holder.nameView.setText(name);

        if (null != holder.emailView) {
            if (TextUtils.isEmpty(email)) {
                holder.emailView.setVisibility(View.GONE);
            } else {
                holder.emailView.setText(email);
                holder.emailView.setVisibility(View.VISIBLE);
            }
        }

        setInitials(holder, name);

        // A photo loads, circle-cropped, only when the contact has a URI; otherwise the initials
        // stay visible over the avatar cleared at bind time.
        if (null != cm.getPhotoUri()) {
            Glide.with(context)
                    .load(cm.getPhotoUri())
                    .circleCrop()
                    .into(holder.avatarView);
        }
    }

    public final void bindStatusIcon(ViewHolder holder, int status) {
        Drawable statusBackground;
        // Status 1 shows acceptedIcon and status 2 shows tentativeIcon. Every other value,
        // including 0, shows declinedIcon with its background.
        if (status == 1) {
            statusBackground = ContextCompat.getDrawable(context, R.drawable.a);
            holder.acceptedIcon.setVisibility(View.VISIBLE);
            holder.tentativeIcon.setVisibility(View.GONE);
            holder.declinedIcon.setVisibility(View.GONE);
        } else if (status == 2) {
            statusBackground = ContextCompat.getDrawable(context, R.drawable.b);
            holder.acceptedIcon.setVisibility(View.GONE);
            holder.tentativeIcon.setVisibility(View.VISIBLE);
            holder.declinedIcon.setVisibility(View.GONE);
        } else {
            statusBackground = ContextCompat.getDrawable(context, R.drawable.c);
            holder.acceptedIcon.setVisibility(View.GONE);
            holder.tentativeIcon.setVisibility(View.GONE);
            holder.declinedIcon.setVisibility(View.VISIBLE);
        }

        holder.statusContainer.setBackground(statusBackground);
    }

}
