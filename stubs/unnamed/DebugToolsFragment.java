// Stand-in for the Calldorado SDK's "Tools" debug page: the SDK's own page is not in this tree; this
// plain stand-in shows an empty page under its title.
package unnamed;

public class DebugToolsFragment extends PageFragment {

    public static DebugToolsFragment newInstance() {
        return new DebugToolsFragment();
    }

    @Override
    public int getPageType() { return 4; }

    @Override
    public String getTitle() { return "Tools"; }
}
