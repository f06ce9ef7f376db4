// Stand-in for the Calldorado SDK's search listener of WicForegroundService: a finished caller-ID
// search refreshes the service's caller notification with the result.
package unnamed;

import com.calldorado.receivers.WicForegroundService;
import com.calldorado.search.Search;

public class SearchCallbackImpl implements Search.SearchListener {

    private final WicForegroundService service;

    public SearchCallbackImpl(WicForegroundService service) {
        this.service = service;
    }

    @Override
    public void onSearchReady(Search search) {
        service.showNotification(search, false);
    }
}
