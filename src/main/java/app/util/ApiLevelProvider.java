/*
 * Exposes one shared instance whose getApiLevel returns d_2.m() unchanged.
 */
package app.util;

import com.google.firebase.crashlytics.internal.common.d_2;

public final class ApiLevelProvider {

	public static final ApiLevelProvider INSTANCE = new ApiLevelProvider();

	public int getApiLevel() {
		return d_2.m();
	}
}
