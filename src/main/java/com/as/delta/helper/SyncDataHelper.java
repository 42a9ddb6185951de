package com.as.delta.helper;

import android.content.Context;

/**
 * Uploads the community engagements kept offline in community_engagement.
 */
public class SyncDataHelper {

    public SyncDataHelper(Context ctx) {
    }
}
