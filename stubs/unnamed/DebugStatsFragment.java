// Stand-in for the Calldorado SDK's "Stats" debug page: the SDK's own page is not in this tree; this
// plain stand-in shows an empty page under its title.
package unnamed;

public class DebugStatsFragment extends PageFragment {

    @Override
    public int getPageType() { return 1; }

    @Override
    public String getTitle() { return "Stats"; }
}
