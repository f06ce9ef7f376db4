// Stand-in for the pelririx stats SDK's exception for a null or empty ad unit.
package com.pelririx.android.stats.exceptions

class AdUnitException(message: String) : Exception(message)
