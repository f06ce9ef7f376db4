// Stand-in for the app's own FragmentStateAdapter extension that the shrunk build placed in AndroidX's
// package: a FragmentStateAdapter that also hands out the fragment it created for a page.
package androidx.viewpager2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class XFragmentStateAdapter extends FragmentStateAdapter {

    public XFragmentStateAdapter(FragmentActivity activity) {
        super(activity);
    }

    /** The fragment shown for this page, or null while the page has not been created. */
    public Fragment getFragment(int position) {
        return mFragments.get(getItemId(position));
    }
}
