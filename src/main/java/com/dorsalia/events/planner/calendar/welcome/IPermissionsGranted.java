/*
 * Single-method callback that PermissionsFragmentNew invokes once its permission and overlay
 * checks pass.
 */
package com.dorsalia.events.planner.calendar.welcome;

public interface IPermissionsGranted {
    void onPermissionsGranted();
}
