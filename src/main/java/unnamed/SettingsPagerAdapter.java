/*
 * Supplies the five debug pages to a view pager: overview, stats, config, settings and tools, at
 * positions 0 to 4. getItem builds each page on first request and caches it by position, and
 * getFragment and getPageTitle both go through getItem.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.ui.debug_dialog_items.debug_fragments.ConfigFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingsPagerAdapter extends FragmentPagerAdapter {
    public static final String TAG = "BuW";

    public List<PageFragment> fragments = new ArrayList<>();

    public SettingsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at five, matching the positions 0 to 4 that getItem can build.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Asking for a title calls getItem, so it creates and caches the page if it does not exist
        // yet.
        PageFragment fragment = getItem(position);
        return fragment.getTitle();
    }

    public PageFragment getFragment(int position) {
        return getItem(position);
    }

    @Override
    public PageFragment getItem(int pos) {

        // The cache is positional: fragments.get(pos) holds page pos, or null while that page
        // has not been made yet.
        if (fragments.size() >= (pos + 1) && fragments.get(pos) != null) {
            ALog.INSTANCE.d(TAG, "Fragment exists, returning it");
            return fragments.get(pos);
        } else {
            ALog.INSTANCE.d(TAG, "Fragment does not exists, making new");
        }

        PageFragment f;

        // A position outside 0 to 4 yields null, which is cached and returned like any other page.
        switch (pos) {
            case 0:
                f = DebugOverviewFragment.newInstance();
                break;
            case 1:
                f = new DebugStatsFragment();
                break;
            case 2:
                f = ConfigFragment.newInstance();
                break;
            case 3:
                f = DebugSettingsFragment.newInstance();
                break;
            case 4:
                f = DebugToolsFragment.newInstance();
                break;
            default:
                f = null;
                break;
        }

        // Pads the list with nulls up to pos. For example, a first request for position 3 on an
        // empty list adds four nulls, and set then fills index 3, leaving 0 to 2 to be built
        // later.
        while (fragments.size() <= pos) {
            fragments.add(null);
        }
        fragments.set(pos, f);

        return f;
    }
}
