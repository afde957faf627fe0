package com.galdalio.android.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's own shadow of TabHost.TabSpec, so that the framework's own code runs.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
