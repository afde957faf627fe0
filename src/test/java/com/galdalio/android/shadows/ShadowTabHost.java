package com.galdalio.android.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's own shadow of TabHost, which starts no tab's activity, so that the
 * framework's own code runs.
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
