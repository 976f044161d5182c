package io.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

// Stands in for the crash reporting SDK's entry point: starts the kits, which then find themselves
// through kit(Class).
public final class f {
	private static List<Object> kits = Arrays.asList();

	public static void a(Context context, Object... kits) {
		f.kits = Arrays.asList(kits);
	}

	public static <T> T kit(Class<T> type) {
		for (Object kit : kits) {
			if (type.isInstance(kit)) {
				return type.cast(kit);
			}
		}
		return null;
	}
}
