// Stand-in for the Calldorado SDK's in-call window (WIC) controller: the real one shows a caller
// card over the dialer. This plain stand-in shows nothing.
package com.calldorado.ui.wic;

public class WICController {

    public void destroy(String reason) {
    }

    public void onWaitForSms() {
    }

    public void setAftercallStarting(boolean starting) {
    }
}
