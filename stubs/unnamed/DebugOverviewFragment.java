// Stand-in for the Calldorado SDK's "Overview" debug page: the SDK's own page is not in this tree; this
// plain stand-in shows an empty page under its title.
package unnamed;

public class DebugOverviewFragment extends PageFragment {

    public static DebugOverviewFragment newInstance() {
        return new DebugOverviewFragment();
    }

    @Override
    public int getPageType() { return 0; }

    @Override
    public String getTitle() { return "Overview"; }
}
