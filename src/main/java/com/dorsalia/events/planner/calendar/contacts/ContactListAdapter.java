/*
 * Shows contact rows in a RecyclerView. Each row has a main line with the name or email, an
 * optional email subtitle, up to two initials and an optional round photo. onCreateViewHolder
 * inflates a row, and ViewHolder caches that row's child views. onBindViewHolder takes the
 * ContactModel at a position and either fills the row through bindContact and setInitials or
 * blanks it. Every row gets the same click listener, with its ViewHolder stored as the row's tag,
 * and the backing list is held by reference and can be swapped with setContacts.
 */
package com.dorsalia.events.planner.calendar.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

    public final Context context;
    /**
     * Raw list, so each element is cast to ContactModel when it is bound; it must be non-null,
     * since getItemCount calls size on it directly.
     */
    public List contacts;
    public final View.OnClickListener clickListener;

    public ContactListAdapter(Context context, List<ContactModel> list, View.OnClickListener listener) {
        this.context = context;
        this.contacts = list;
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Cleared first because a recycled holder may still show another contact's photo, and
        // bindContact only loads a new image when the contact has a photo URI.
        holder.avatar.setImageDrawable(null);
        ContactModel contactModel = (ContactModel) this.contacts.get(position);
        // Only contacts with an email are bound. Null or email-less entries get the row's text
        // views cleared.
        if (contactModel != null && !TextUtils.isEmpty(contactModel.getEmail())) {
            bindContact(holder, contactModel);
        } else {
            holder.nameText.setText("");
            holder.emailText.setText("");
            holder.emailText.setVisibility(View.GONE);
            setInitials(holder, null);
        }
        LinearLayout linearLayout = holder.itemLayout;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
        // The first row sits flush at the top; every later row is spaced from the one above by the
        // R.dimen.d dimension.
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = (int) GraphicUtils.getDimension(this.context.getResources(), R.dimen.d);
        }
        // Makes the changed margin take effect on a row view that may already have been laid out
        // with another position's margin.
        linearLayout.requestLayout();
        linearLayout.setOnClickListener(this.clickListener);
        // The shared listener only receives the clicked view, so this tag is how it reaches the
        // ViewHolder, and thus the row, behind it.
        linearLayout.setTag(holder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.j, viewGroup, false));
    }

    // Shows the first letters of the first two words of the name, or "?" when there is no name
    public final void setInitials(ViewHolder viewHolder, String name) {
        if (name == null || name.length() == 0) {
            viewHolder.firstInitial.setText("?");
            viewHolder.secondInitial.setText("");
            return;
        }
        viewHolder.firstInitial.setText("");
        viewHolder.secondInitial.setText("");
        // Splits on runs of whitespace, so "mary ann smith" gives "M" and "A". A leading space
        // leaves an empty first word, so " ann" shows no first initial and "A" as the second.
        String[] words = name.split("\\s+");
        if (words != null && words.length > 0) {
            if (words[0] != null && words[0].length() > 0) {
                viewHolder.firstInitial.setText(words[0].substring(0, 1).toUpperCase());
            }
            if (words.length > 1 && words[1] != null && words[1].length() > 0) {
                viewHolder.secondInitial.setText(words[1].substring(0, 1).toUpperCase());
            }
        }
    }

    /**
     * Only swaps the reference and calls no notify method, so rows refresh only after the caller
     * tells the adapter that the data changed.
     */
    public void setContacts(List list) {
        this.contacts = list;
    }

    public final void bindContact(ViewHolder viewHolder, ContactModel contactModel) {
        String title = contactModel.getEmail();
        String subtitle = null;
        if (!TextUtils.isEmpty(contactModel.getName())) {
            title = contactModel.getName();
            subtitle = contactModel.getEmail();
        }
        viewHolder.nameText.setText(title);
        if (TextUtils.isEmpty(subtitle)) {
            viewHolder.emailText.setVisibility(View.GONE);
        } else {
            viewHolder.emailText.setText(subtitle);
            viewHolder.emailText.setVisibility(View.VISIBLE);
        }
        setInitials(viewHolder, title);
        // Without a photo URI the avatar stays empty, as onBindViewHolder left it; circleCrop
        // renders the loaded image as a circle.
        if (contactModel.getPhotoUri() != null) {
            ((RequestBuilder) Glide.with(this.context).load(contactModel.getPhotoUri()).circleCrop()).into(viewHolder.avatar);
        }
    }

    /**
     * Holds one row's child views, found once when the row is inflated, so binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public MontserratTextView emailText;
        public TextView firstInitial;
        public LinearLayout itemLayout;
        public MontserratTextView nameText;
        public TextView secondInitial;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.y2);
            this.firstInitial = view.findViewById(R.id.Y1);
            this.secondInitial = view.findViewById(R.id.O4);
            this.avatar = view.findViewById(R.id.S);
            this.nameText = view.findViewById(R.id.c3);
            this.emailText = view.findViewById(R.id.l1);
        }
    }
}
