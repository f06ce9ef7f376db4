// Stand-in for the Calldorado SDK's permission screen: the real one walks the user through the
// caller-ID permissions. This plain stand-in shows nothing; continueWithoutPermissions() (its
// "continue without" step) closes it.
package com.calldorado.permissions;

import android.app.Activity;

public class PermissionCheckActivity extends Activity {

    public void continueWithoutPermissions() {
        finish();
    }
}
