package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

// Stands in for the crash reporting SDK's entry point: starts the kits, which then find themselves
// through getKit(Class).
public final class Fabric {
	private static List<Object> kits = Arrays.asList();

	public static void with(Context context, Object... kits) {
		// Each call replaces the kits, where the SDK keeps its first setup and ignores later
		// calls.
		Fabric.kits = Arrays.asList(kits);
	}

	public static <T> T getKit(Class<T> type) {
		for (Object kit : kits) {
			if (type.isInstance(kit)) {
				return type.cast(kit);
			}
		}
		return null;
	}
}
