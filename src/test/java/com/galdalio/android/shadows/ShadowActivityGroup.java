package com.galdalio.android.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces Robolectric's own shadow of ActivityGroup, which starts no tab's activity, so that the
 * framework's own code runs.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends ShadowActivity {
}
