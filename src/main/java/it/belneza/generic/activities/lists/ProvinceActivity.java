/*
 * Lists the provinces of one region with their station counts; a tap opens InAreaActivity
 * restricted to that district. launch puts the region in the "regione" extra. onCreate reads it
 * from saved state or the extras before loadProvinces builds the cursor-backed adapter, and
 * onDestroy releases that adapter again.
 */
package it.belneza.generic.activities.lists;

import android.app.Activity;
import android.content.Intent;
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

public class ProvinceActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	String region;
	
	static public void launch(Activity context, String region) {
			Intent intent = new Intent(context, ProvinceActivity.class);
			intent.putExtra("regione", region);
			context.startActivity(intent);
		}

	
	/**
	 * Builds a new repository per call; its province-count result feeds ProvinceAdapter, which
	 * onDestroy treats as a CursorAdapter.
	 */
	protected void loadProvinces() {		
		StationRepository repository = new StationRepository();
		ProvinceAdapter adapter=new ProvinceAdapter(this,this, repository.getProvinceCounts(this, region));
		setListAdapter(adapter);
	}
	
	protected void setListAdapter(ListAdapter adapter) {
		this.getListView().setAdapter(adapter);
	}
	
	/**
	 * Lazy lookup; call it only after setContentView, since findViewById finds nothing before the
	 * layout exists.
	 */
	protected ListView getListView() {
		if (listView==null) {
			listView=(ListView) findViewById(android.R.id.list);
		}
		return listView;
	}
	
	private void configureActionBar(){
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(android.R.layout.list_content);
		configureActionBar();
		this.getListView().setOnItemClickListener(this);
		setTitle(R.string.search_by_loc_provincia);
	 
		// Saved state wins over the launch extra; with neither, region stays null.
		if (savedInstanceState != null){
			region = savedInstanceState.getString("regione");
		} else {
			Bundle extras=this.getIntent().getExtras();
			if (extras != null){
				region=extras.getString("regione");
			}
		}
		
		loadProvinces();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same key as the extra, so a recreated list keeps its region.
		outState.putString("regione", region);
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor of the province counts.
		((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The district name comes from the tag of the tapped row; once escaped, it becomes the
		// WHERE condition that InAreaActivity receives unchanged.
		String district = (String) v.getTag();
		
		// quotes are doubled so that the name stays a valid SQL literal
		InAreaActivity.launch(this, String.format("district = '%s'", district != null ? district.replace("'", "''") : district));
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled=false;
		switch(item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			handled=true;
			break;
		}

		// Returns true for the home button, which navigates up via NavUtils; otherwise the
		// superclass decides.
		return handled ? handled : super.onOptionsItemSelected(item);
	}

}
