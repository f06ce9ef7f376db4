/*
 * Lets the user edit an event's attendee list, which arrives as the ATTENDEE_LIST_EXTRA parcelable
 * extra and is shown in one recycler. Typing in the search field restarts contacts loader 1006,
 * and its results fill a second recycler that replaces the attendee section while searching.
 * Tapping a contact adds it as an invited attendee, with the default calendar account put first as
 * organizer when the list was empty; tapping an attendee row removes it. Done returns the edited
 * list with RESULT_OK only if attendeesChanged was set by an add or remove.
 */
package com.dorsalia.events.planner.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.contacts.ContactListAdapter;
import com.dorsalia.events.planner.calendar.contacts.ContactModel;
import com.dorsalia.events.planner.calendar.contacts.ContactsCachedDataMap;
import com.dorsalia.events.planner.calendar.contacts.ContactsLoader;
import com.dorsalia.events.planner.calendar.db.AttendeeData;
import com.dorsalia.events.planner.calendar.db.CalendarAccount;
import com.dorsalia.events.planner.calendar.db.DatabaseHelper;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.view.MontserratEditText;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.dorsalia.events.planner.calendar.welcome.PermissionWarning;
import com.dorsalia.events.planner.calendar.welcome.PermissionsActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AttendeesActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<ContactModel>> {
    public FrameLayout clearButton;
    public FrameLayout doneButton;
    public MontserratEditText searchInput;

    public LinearLayout attendeesLayout;
    public MontserratTextView countText;
    public RecyclerView attendeesRecycler;

    public RecyclerView contactsRecycler;

    /**
     * Raw list of AttendeeData received from the caller; it is edited in place and sent back
     * unchanged in identity when Done is pressed.
     */
    public ArrayList attendees;
    /**
     * Latest contact results from the loader, indexed by the adapter position of a tapped contact
     * row; null after a loader reset.
     */
    public List contacts;

    public AttendeeListAdapter attendeeAdapter;
    public ContactListAdapter contactAdapter;

    /**
     * Set by every add or remove, so Done only replaces the caller's list when something was
     * edited.
     */
    public boolean attendeesChanged = false;

    /**
     * The trimmed search text; onCreateLoader reads it, so it must be assigned before the loader
     * is restarted.
     */
    public String query = "";
    public String lastQuery = "";
    /**
     * True while results for a non-empty query should be shown; updateContactList only reveals the
     * contacts recycler when this is still set.
     */
    public boolean searching = false;

    public final TextWatcher searchWatcher =
            new TextWatcher() {
                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (searchInput == null || searchInput.getText() == null) {
                        return;
                    }

                    // Repeated callbacks with the same trimmed text, such as a change that only
                    // adds trailing spaces, return early so the loader is not restarted
                    // needlessly.
                    query = searchInput.getText().toString().trim();
                    if (!lastQuery.equals(query)) {
                        lastQuery = query;
                    } else {
                        return;
                    }

                    // An empty query switches back to the attendee view: results hidden, attendee
                    // section faded in only if it has entries, and Done shown in place of Clear.
                    if (TextUtils.isEmpty(query)) {
                        searching = false;
                        if (contactsRecycler != null) {
                            contactsRecycler.setVisibility(View.GONE);
                        }
                        if (attendees != null && !attendees.isEmpty() && attendeesLayout != null) {
                            attendeesLayout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeIn).duration(300).playOn(attendeesLayout);
                        }

                        if (clearButton != null) {
                            clearButton.setVisibility(View.GONE);
                        }
                        if (doneButton != null) {
                            doneButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        searching = true;
                        // restartLoader discards the previous load and builds a new ContactsLoader
                        // with the query just stored.
                        getSupportLoaderManager().restartLoader(1006, null,
                                AttendeesActivity.this);

                        if (doneButton != null) {
                            doneButton.setVisibility(View.GONE);
                        }
                        if (clearButton != null) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
    /**
     * Runs when the contacts permission is granted elsewhere in the app, so the warning can be
     * removed and stale cached contact data dropped.
     */
    public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LogConfig.debugEnabled) {
                timber.log.Timber.d("Permissions granted message received!");
            }
            showPermissionWarning();
            ContactsCachedDataMap.getInstance().clear();
            updateAttendeeList(attendees, false);

            // Marks the result as OK with a redraw flag even if Done is never pressed; a later
            // Done with edits replaces this result with the edited list.
            Intent i = new Intent();
            i.putExtra("REDRAW_ATTENDEE_LIST_EXTRA", true);
            AttendeesActivity.this.setResult(Activity.RESULT_OK, i);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        AppThemeManager.applyTheme(this, false);

        // Default result, so leaving by Cancel or back reports no change.
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.b);

        final Bundle readExtras = getIntent().getExtras();
        if (readExtras != null) {
            attendees = readExtras.getParcelableArrayList("ATTENDEE_LIST_EXTRA");
        }

        doneButton = findViewById(R.id.n);
        if (doneButton != null) {
            doneButton.setOnClickListener(this::onDoneClicked);
        }

        final FrameLayout cancelButton = findViewById(R.id.l);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this::onCancelClicked);
        }

        clearButton = findViewById(R.id.m);
        if (clearButton != null) {
            clearButton.setOnClickListener(this::onClearClicked);
        }

        searchInput = findViewById(R.id.w);
        if (searchInput != null) {
            searchInput.addTextChangedListener(searchWatcher);
            searchInput.requestFocus();
        }

        attendeesLayout = findViewById(R.id.N);
        countText = findViewById(R.id.P);
        attendeesRecycler = findViewById(R.id.O);

        // Only shows the section when the received list is non-empty and the views exist.
        updateAttendeeList(attendees, false);

        contactsRecycler = findViewById(R.id.j0);

        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver,
                new IntentFilter(PermissionsActivity.GRANTED_ACTION));

        showPermissionWarning();

        View mainContent = findViewById(R.id.k0);
        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), mainContent);

        // initLoader reuses an existing loader with id 1006 after a configuration change instead
        // of starting a new query.
        getSupportLoaderManager().initLoader(1006, null, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
    }

    public final void onCancelClicked(final View view) {
        finish();
    }

    public final void onDoneClicked(final View view) {
        if (attendeesChanged) {
            final Intent i = new Intent();
            i.putParcelableArrayListExtra("ATTENDEE_LIST_EXTRA",
                    attendees);

            setResult(Activity.RESULT_OK, i);
        }
        finish();
    }

    public final void onClearClicked(final View view) {
        // A query exists and the user wants to clear it
        if (searchInput != null) {
            // Clearing the text triggers the search watcher, which hides the results and restores
            // the attendee view.
            searchInput.setText("");
        }
    }

    /**
     * Results are stored before the adapter update so later contact taps index into the same list
     * the adapter shows.
     */
    @Override
    public void onLoadFinished(Loader loader, List items) {
        contacts = items;
        updateContactList(items);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        contacts = null;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ContactsLoader(
                this,
                query);
    }

    @Override
    public void onClick(View view) {
        // The tapped row's ViewHolder is read from the view tag and its current adapter position
        // is used, so rows that are being removed return NO_POSITION and are ignored.
        if (view.getId() == R.id.V0) {
            try {
                final AttendeeListAdapter.ViewHolder holder =
                        (AttendeeListAdapter.ViewHolder) view.getTag();
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (attendees != null) {
                    attendees.remove(position);
                    // When one or no entries remain the list is emptied and hidden, so an entry
                    // left alone (such as the organizer added with the first contact) is dropped;
                    // e.g. removing from [owner, a] leaves [owner], which is then cleared.
                    if (attendees.size() <= 1) {
                        attendees.clear();
                        if (attendeesLayout != null) {
                            attendeesLayout.setVisibility(View.GONE);
                        }
                    } else {
                        updateAttendeeList(attendees, false);
                    }

                    attendeesChanged = true;
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        } else if (view.getId() == R.id.y2) {
            try {
                final ContactListAdapter.ViewHolder holder =
                        (ContactListAdapter.ViewHolder) view.getTag();
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ContactModel item = null;
                if (contacts != null && attendees != null) {
                    // The contact is only looked up when both lists exist; otherwise item stays
                    // null and the tap does nothing.
                    item = (ContactModel) contacts.get(position);
                }

                AttendeeData data;
                boolean exists = false;
                if (item != null && item.getEmail() != null) {
                    // Matching is by exact email string; a contact already present is not added
                    // twice, and the search is just reset.
                    for (Object attendee : attendees) {
                        data = (AttendeeData) attendee;
                        if (data != null && item.getEmail().equals(data.getEmail())) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        // If no default account with a non-empty name exists, the contact is not
                        // added at all while the list is empty.
                        if (attendees.isEmpty()) {
                            // The calendar owner is added first as the organizer
                            DatabaseHelper dh = new DatabaseHelper();
                            CalendarAccount owner = dh.getDefaultCalendarAccount();
                            if (owner != null && !TextUtils.isEmpty(owner.name)) {
                                AttendeeData ownerData = new AttendeeData( -1, -1,
                                        "", owner.name,
                                        CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED,
                                        CalendarContract.Attendees.RELATIONSHIP_ORGANIZER);
                                attendees.add(ownerData);
                                addContact(item);
                            }
                        } else {
                            addContact(item);
                        }
                    } else {
                        resetSearch();
                        if (attendeesLayout != null) {
                            attendeesLayout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeIn).duration(300).playOn
                                    (attendeesLayout);
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * The attendee list is passed in but the same field is always given in this file; nothing is
     * shown for null or empty lists or missing views.
     */
    public final void updateAttendeeList(final ArrayList attendees,
                                    final boolean doAnimation) {
        if (attendees == null) {
            return;
        }
        int count = attendees.size();
        if (count <= 0 || attendeesLayout == null
                || countText == null || attendeesRecycler == null) {
            return;
        }

        Resources res = getResources();
        // Plural string chosen by count, so one attendee and several attendees read differently.
        countText.setText(res.getQuantityString(R.plurals.a, count, count));

        // The first entry, the organizer when this screen built the list, is passed separately to
        // the adapter.
        AttendeeData item = (AttendeeData) attendees.get(0);

        if (attendeesRecycler.getLayoutManager() == null) {
            final LinearLayoutManager layoutManager =
                    new LinearLayoutManager(this);
            attendeesRecycler.setLayoutManager(layoutManager);
        }
        // The adapter is created once; later calls hand it the list and refresh all rows.
        if (attendeesRecycler.getAdapter() == null) {
            attendeeAdapter = new AttendeeListAdapter(this, attendees, item, this);
            attendeesRecycler.setAdapter(attendeeAdapter);
        } else if (attendeeAdapter != null) {
            attendeeAdapter.setAttendees(attendees);
            attendeeAdapter.notifyDataSetChanged();
        }
        attendeesLayout.setVisibility(View.VISIBLE);
        if (doAnimation) {
            YoYo.with(Techniques.FadeIn).duration(300).playOn(attendeesLayout);
        }
    }

    /**
     * A null or empty result hides the contacts recycler and ends searching, so the attendee
     * section stays as it is.
     */
    public final void updateContactList(final List contacts) {
        if (contactsRecycler != null) {
            if (contacts == null) {
                searching = false;
                contactsRecycler.setVisibility(View.GONE);
                return;
            }
            if (contacts.size() == 0) {
                searching = false;
                contactsRecycler.setVisibility(View.GONE);
                return;
            }
            if (contactsRecycler.getLayoutManager() == null) {
                final LinearLayoutManager layoutManager =
                        new LinearLayoutManager(this);
                contactsRecycler.setLayoutManager(layoutManager);
            }
            if (contactsRecycler.getAdapter() == null) {
                contactAdapter = new ContactListAdapter(this, contacts, this);
                contactsRecycler.setAdapter(contactAdapter);
            } else if (contactAdapter != null) {
                contactAdapter.setContacts(contacts);
                contactAdapter.notifyDataSetChanged();
            }

            // A load that finishes after the search was cleared updates the adapter but leaves the
            // results hidden.
            if (searching) {
                if (attendeesLayout != null) {
                    attendeesLayout.setVisibility(View.GONE);
                }
                contactsRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the PermissionWarning fragment when READ_CONTACTS is missing and no fragment with that
     * tag exists yet, and removes it once the permission is present.
     */
    public final void showPermissionWarning() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("PermissionWarning");
            String[] permissions = new String[]{
                    Manifest.permission.READ_CONTACTS
            };

            if (PermissionWarning.hasMissingPermissions(this, permissions)) {

                if (fragment == null) {
                    final PermissionWarning permissionWarning =
                            PermissionWarning.newInstance(permissions);
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setCustomAnimations(R.anim.b, R.anim.a,
                            R.anim.b, R.anim.a);
                    transaction.replace(R.id.I5,
                            permissionWarning, "PermissionWarning");
                    // Commit allowing state loss because this may run from the broadcast receiver
                    // after the activity state has been saved.
                    transaction.commitAllowingStateLoss();
                }
            } else {
                if (fragment != null) {
                    final FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(fragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * New attendees are stored by email with invited status and attendee relationship; the list
     * then shows with a fade-in and the search is reset.
     */
    public final void addContact(final ContactModel item) {
        if (item != null && attendees != null) {
            AttendeeData attendee = new AttendeeData(
                    -1, -1, "", item.getEmail(),
                    CalendarContract.Attendees.ATTENDEE_STATUS_INVITED,
                    CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
            attendees.add(attendee);
            resetSearch();
            updateAttendeeList(attendees, true);
            attendeesChanged = true;
        }

    }

    /**
     * searching is cleared before the text, so the watcher's empty-query branch and any pending
     * load both find results already hidden.
     */
    public final void resetSearch() {
        searching = false;
        if (contactsRecycler != null) {
            contactsRecycler.setVisibility(View.GONE);
        }
        if (searchInput != null) {
            searchInput.setText("");
        }
    }
}
