// Stand-in for the pelririx stats SDK's activity tracker: registered by PelririxStats.initialise; this
// stand-in records nothing.
package com.pelririx.android.stats.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

class PelririxActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
