package io.presage.utils;

// Stands in for the ad SDK's ad callbacks.
public interface IADHandler {
	void onAdFound();

	void onAdNotFound();

	void onAdClosed();
}
