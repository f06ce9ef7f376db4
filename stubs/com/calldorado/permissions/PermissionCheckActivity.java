// Stand-in for the Calldorado SDK's permission screen: the real one walks the user through the
// caller-ID permissions. This plain stand-in shows nothing; O() (its "continue without" step,
// under the shrunk name its caller uses) closes it.
package com.calldorado.permissions;

import android.app.Activity;

public class PermissionCheckActivity extends Activity {

    public void O() {
        finish();
    }
}
