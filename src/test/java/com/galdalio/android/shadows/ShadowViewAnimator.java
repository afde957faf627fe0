package com.galdalio.android.shadows;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's own shadow of ViewAnimator, which keeps its own count of the shown child
 * and loses it when a child is removed, so that the framework's own code runs.
 */
@Implements(ViewAnimator.class)
public class ShadowViewAnimator extends ShadowViewGroup {
}
