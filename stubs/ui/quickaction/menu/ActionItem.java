package ui.quickaction.menu;

// Stands in for the quick action menu's item: an action id, its title and its icon.
public class ActionItem {
	public final int actionId;
	public final int titleRes;
	public final int iconRes;

	public ActionItem(int actionId, int titleRes, int iconRes) {
		this.actionId = actionId;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}
}
