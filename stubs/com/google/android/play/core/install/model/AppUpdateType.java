// Stand-in for Play Core's AppUpdateType constants (com.google.android.play:core), which no registry
// here serves.
package com.google.android.play.core.install.model;

public final class AppUpdateType {

    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
