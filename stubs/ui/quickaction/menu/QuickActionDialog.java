package ui.quickaction.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

// Stands in for the quick action menu: a plain dialog listing the items' titles just below the
// anchor. A tap on an item tells the listener and closes the dialog.
public class QuickActionDialog {
	private final Context context;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionClickListener listener;

	public QuickActionDialog(Context context) {
		this.context = context;
	}

	public void setOnActionClickListener(OnActionClickListener listener) {
		this.listener = listener;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	// the list has one look, so the style changes nothing
	public void setStyle(int style) {
	}

	// shows the items by the anchor
	public void show(View anchor) {
		CharSequence[] titles = new CharSequence[items.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = context.getString(items.get(i).titleRes);
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onActionClick(QuickActionDialog.this, which, items.get(which).actionId);
				}
			}
		}).create();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.y = location[1] + anchor.getHeight();
		dialog.show();
	}
}
