package com.crash.report;

import android.util.Log;

import io.a.a.a.f;

import java.util.ArrayList;
import java.util.List;

// Stands in for the crash reporting kit: exceptions logged through core are written to the log and
// kept in core.logged.
public class CrashReporter {
	public final Core core = new Core();

	public static CrashReporter getInstance() {
		return f.kit(CrashReporter.class);
	}

	public static class Core {
		public final List<Throwable> logged = new ArrayList<Throwable>();

		public void logException(Throwable throwable) {
			Log.w("CrashReporter", "logged exception", throwable);
			logged.add(throwable);
		}
	}
}
