/*
 * Shows a list of regions with their counts and opens the province list for the region that is
 * picked. onCreate sets up the built-in list layout, then loads a cursor from StationRepository
 * into a RegionAdapter. The adapter stores each row's column-0 value as the view tag, and
 * onItemClick forwards it. The cursor stays open while the activity lives and is released in
 * onDestroy.
 */
package it.belneza.generic.activities.lists;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.belneza.generic.data.StationRepository;
import it.belneza.pompebianche.R;

// Lista delle regioni
public class RegionsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private ListView listView;

	protected void loadRegions() {
		StationRepository db = new StationRepository();
		setListAdapter(new RegionAdapter(this, this,
				db.getRegionCounts(this)));
	}

	protected void setListAdapter(ListAdapter listAdapter) {
		getListView().setAdapter(listAdapter);
	}

	/**
	 * Looks up the list once and caches it; a lookup made before setContentView gets null, which
	 * is not cached, so the next call tries again.
	 */
	protected ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(android.R.id.list);
		}
		return listView;
	}
    private void configureActionBar() {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before getListView, which needs the android.R.id.list view that this layout
		// provides.
		setContentView(android.R.layout.list_content);
		configureActionBar();
		getListView().setOnItemClickListener(this);
		setTitle(R.string.search_by_loc_regione);
		loadRegions();
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor of the region counts.
		((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProvinceActivity.launch(this, (String) view.getTag());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
