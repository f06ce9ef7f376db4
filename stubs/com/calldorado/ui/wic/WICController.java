// Stand-in for the Calldorado SDK's in-call window (WIC) controller: the real one shows a caller
// card over the dialer. This plain stand-in shows nothing and only keeps its flags.
package com.calldorado.ui.wic;

public class WICController {

    private boolean aftercallStarting;

    public void destroy(String reason) {
    }

    public void onWaitForSms() {
    }

    public void setAftercallStarting(boolean starting) {
        this.aftercallStarting = starting;
    }

    public boolean isAftercallStarting() {
        return aftercallStarting;
    }
}
