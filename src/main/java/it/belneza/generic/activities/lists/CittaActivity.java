/*
 * Lists the cities of one province with their station counts and, on a tap, opens InAreaActivity
 * filtered to that city. The province arrives in the "provincia" extra on first creation, or from
 * the saved state after recreation. onCreate reads it before loadCities, so the query is built
 * with it. The cursor-backed adapter built in loadCities is released again in onDestroy.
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

public class CittaActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{
	
	private ListView listView;
	String province;

	/**
	 * Builds a fresh repository on each call and hands its city-count result straight to
	 * CityAdapter; onDestroy later casts this adapter to CursorAdapter to release it.
	 */
	protected void loadCities() {		
		StationRepository repository = new StationRepository();
		CityAdapter adapter=new CityAdapter(this,this, repository.getCityCounts(this, province));
		setListAdapter(adapter);
	}
	
	protected void setListAdapter(ListAdapter adapter) {
		this.getListView().setAdapter(adapter);
	}
	
	/**
	 * Looks the list up lazily, so it must run only after setContentView; before that,
	 * findViewById finds nothing.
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
		this.getListView().setOnItemClickListener(this);
		configureActionBar();
		setTitle(R.string.search_by_loc_citta);

		// Saved state wins over the launch extras; with neither, province stays null.
		if (savedInstanceState != null){
			province = savedInstanceState.getString("provincia");
		} else {
			Bundle extras=this.getIntent().getExtras();
			if (extras != null){
				province=extras.getString("provincia");
			}
		}
		
		loadCities();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same key as the extra, so a recreated list keeps its province.
		outState.putString("provincia", province);
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor of the city counts.
		((CursorAdapter) getListView().getAdapter()).changeCursor(null);
		super.onDestroy();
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

		// Returns true for the home button, otherwise whatever the superclass decides.
		return handled ? handled : super.onOptionsItemSelected(item);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The city name is taken from the tag of the tapped row, not from the adapter position.
		String city = (String) v.getTag();
		
		// quotes are doubled so that the name stays a valid SQL literal
		InAreaActivity.launch(this, String.format("city_name = '%s'", city != null ? city.replace("'", "''") : city));
	}
	
}
