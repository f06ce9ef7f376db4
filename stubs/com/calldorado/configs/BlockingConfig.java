// Stand-in for the Calldorado SDK's call-blocking config (created by s5 for WicForegroundService):
// the one-shot "this call's number is blocked" flag and the numbers for which no after-call is
// shown, in memory.
package com.calldorado.configs;

import java.util.ArrayList;
import java.util.List;

public class BlockingConfig {

    private boolean numberBlocked;
    private final List<String> noShowList = new ArrayList<>();

    public boolean isNumberBlocked() { return numberBlocked; }

    public void setNumberBlocked(boolean blocked) { this.numberBlocked = blocked; }

    public List<String> getNoShowList() { return noShowList; }
}
