// Stand-in for the pelririx stats SDK's exception for a dispatch before PelririxStats.initialise().
package com.pelririx.android.stats.exceptions

class InitException(message: String) : Exception(message)
