/*
 * Shadow that answers no to the sandbox check for every intent, so starting a tab's activity never
 * reaches the real check and its null context.
 */
package com.galdalio.android.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On SDK 35 an activity started inside a tab is checked against the SDK sandbox with a context that
 * Robolectric leaves null; no activity of this app is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority")
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// False for any context and intent, null ones included.
		return false;
	}
}
