package com.galdalio.android.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces Robolectric's own shadow of TabActivity, which starts no tab's activity, so that the
 * framework's own code runs.
 */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivity {
}
