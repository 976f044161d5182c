package ui.quickaction.menu;

// Stands in for the quick action menu's click listener.
public interface OnActionClickListener {
	void onActionClick(QuickActionDialog source, int pos, int actionId);
}
