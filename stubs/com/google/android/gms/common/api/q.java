package com.google.android.gms.common.api;

import android.os.Bundle;

// Stands in for the play services' connection callbacks.
public interface q {
	// connected
	void a(Bundle connectionHint);

	// connection suspended
	void a(int cause);
}
