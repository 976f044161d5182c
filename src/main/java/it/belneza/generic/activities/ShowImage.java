/*
 * Shows a station's photos in a swipeable ViewPager with a circle page indicator. The station id
 * and photo count come from the launch extras, or from saved state after recreation, and are
 * passed to StationImagePagerAdapter, which fills the pager.
 */
package it.belneza.generic.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.viewpagerindicator.CirclePageIndicator;

import it.belneza.pompebianche.R;

public class ShowImage extends ActionBarActivity {

    /**
     * Both stay 0 when the activity starts without extras.
     */
    int stationId, knownPhotos;
    private StationImagePagerAdapter adapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_photo);
        if (savedInstanceState != null) {
            // The keys match the launch extras, so the caller must use "stationID" and
            // "knownPhotos".
            stationId = savedInstanceState.getInt("stationID");
            knownPhotos = savedInstanceState.getInt("knownPhotos");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                stationId = extras.getInt("stationID");
                knownPhotos = extras.getInt("knownPhotos");
            }
        }
        adapter = new StationImagePagerAdapter(this, stationId, knownPhotos);
        viewPager = (ViewPager) findViewById(R.id.gallery);
        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.titles);
        // The indicator tracks the pager's current page and page count.
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        saveInstanceState.putInt("stationID", stationId);
        saveInstanceState.putInt("knownPhotos", knownPhotos);
    }

}
