/*
 * Screen for a single fuel station. It takes the station id from saved state or the launch extras,
 * reloads the station from StationProvider on every resume and fills the layout, attaching this
 * package's listener objects to its icons. The menu sends reports by email, toggles the favourite
 * flag and shares a link. A location client, connected on resume and disconnected on pause,
 * supplies the position for the distance label, with the location saved in AppPreferences as a
 * fallback. The fields station, stationId, selectedFuel and location are package-visible, and the
 * listeners read and write them.
 */
package it.belneza.generic.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import it.belneza.generic.NavigatorLauncher;
import it.belneza.generic.data.AppPreferences;
import it.belneza.generic.data.FuelType;
import it.belneza.generic.data.Promotion;
import it.belneza.generic.data.Stazione;
import it.belneza.generic.data.StationProvider;
import it.belneza.generic.data.StationStatus;
import it.belneza.generic.ui.widget.StatoView;
import it.belneza.generic.ui.widget.StreetView;
import it.belneza.pompebianche.R;

/**
 * Shows one station's details, looked up by the int extra "stationID". It also implements the
 * client's connection callbacks so it can pass itself to the builder in onCreate as both.
 */
public class StationDetails extends ActionBarActivity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Created in onCreate and asked for the station and its promotions on each resume.
	 */
	private StationProvider	stationRepository;
	/**
	 * Null until loadStation finds the station, and replaced on every resume. Every listener reads
	 * it.
	 */
	Stazione				station;
	/**
	 * Read from saved state first, otherwise from the launch extras. It stays 0 if neither holds
	 * the key.
	 */
	int						stationId;
	final ImageLoader			imageLoader	= ImageLoader.getInstance();
	final DisplayImageOptions	displayOptions = new DisplayImageOptions.Builder()
															.cacheInMemory()
															.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
															.build();
	/**
	 * The fuel tapped in the open fuel dialog. Each dialog resets it to null when it opens.
	 */
	CharSequence selectedFuel;
	GoogleApiClient apiClient;
	/**
	 * onConnected sets it only while it is null. onResume overwrites it when the client is already
	 * connecting or connected, and while connecting the value it writes is null.
	 */
	Location location = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.stazionedetails );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setDisplayShowTitleEnabled( false );
		getSupportActionBar().setDisplayShowTitleEnabled( true );
		stationRepository = new StationProvider( this );
		// Saved state takes precedence over the intent, so a recreated activity keeps the id
		// written by onSaveInstanceState.
		if( savedInstanceState != null )
			stationId = savedInstanceState.getInt( "stationID" );
		else
		{
			Bundle extras = getIntent().getExtras();
            if( extras != null )
            	stationId = extras.getInt( "stationID" );
		}
		AppPreferences preferences = new AppPreferences();
		preferences.loadSettings( this );
		// The client is only built here. onResume, onPause, onStop and onActivityResult drive it
		// later through connect() and disconnect().
		apiClient = new GoogleApiClient.Builder( this )
			.addApi( LocationServices.API )
				.addOnConnectionFailedListener(this)
				.addConnectionCallbacks(this)
				.build();
		
	}

	/**
	 * Fills the layout from station, so station must be non-null, and loadStation calls it only
	 * then. Each optional control is either wired to its listener or hidden.
	 */
	@SuppressLint("NewApi")
	private void updateViews()
	{
		// Only offset 0, the first photo, goes into the photo view, and PhotoLoadListener reveals
		// it once loaded.
		if( station.photos > 0 )
			loadPhoto( 0, R.id.photo );
		int logoID = Stazione.companyLogoRes( station.getCompanyCode() );
		ImageView logo = (ImageView)findViewById( R.id.logo );
		logo.setImageResource( logoID );

		// Layouts without a name view get the station name through getSupportActionBar() instead.
		if( findViewById( R.id.name ) != null )
			( (TextView)findViewById( R.id.name ) ).setText( station.name );
		else
		{
			getSupportActionBar().setDisplayShowTitleEnabled( true );
			getSupportActionBar().setTitle( station.name );
		}
		( (TextView)findViewById( R.id.indirizzo ) ).setText( station.address );
		( (TextView)findViewById( R.id.citta ) ).setText( String.format(
				"%s %s - %s",
				station.zip,
				station.city,
				station.district ) );
		// If the hours are null or empty, a placeholder is shown, and tapping it opens the report
		// note instead of the hours dialog.
		if( station.orari != null && station.orari.length() > 0 )
		{
			( (TextView)findViewById( R.id.orario ) ).setText( getString( R.string.prefisso_orario ) + station.orari );
			( (TextView)findViewById( R.id.orario ) ).setOnClickListener( new OpeningHoursInfoListener( this ) );
		}
		else
		{
			( (TextView)findViewById( R.id.orario ) ).setText( R.string.orario_mancante );
			( (TextView)findViewById( R.id.orario ) ).setOnClickListener( new OpeningNoteListener( this ) );
		}
		TextView telefono = ( (TextView)findViewById( R.id.telefono ) );
		// The call icon is wired only when a phone number exists, because CallStationListener
		// dials station.phone.
		if( station.phone != null && station.phone.length() != 0 )
		{
			telefono.setText( station.phone );
			telefono.setVisibility( View.VISIBLE );
			( (ImageView)findViewById( R.id.details_call ) ).setOnClickListener( new CallStationListener( this ) );
		}
		else
		{
			findViewById( R.id.details_call ).setVisibility( View.GONE );
			telefono.setVisibility( View.GONE );
		}
		ImageView navigate = (ImageView)findViewById( R.id.details_navigate );
		if( NavigatorLauncher.hasNavigators( this ) )
		{
			navigate.setOnClickListener( new NavigateListener( this ) );
		}
		else
			navigate.setVisibility( View.GONE );
		ImageView typeIcon = (ImageView)findViewById( R.id.tipologia );
		// Motorway is checked before maritime, so a station that reports both gets the motorway
		// icon.
		if( station.isMotorway() )
		{
			typeIcon.setImageResource( R.drawable.button_autostrada );
			typeIcon.setOnClickListener( new AutostradaTypeToastListener( this ) );
		}
		else if( station.isMaritime() )
		{
			typeIcon.setImageResource( R.drawable.button_marittimo );
			typeIcon.setOnClickListener( new MarittimoTypeToastListener( this ) );
		}
		else
			typeIcon.setVisibility( View.GONE );
		ImageView promotion = (ImageView)findViewById( R.id.promozione );
		// The promotion icon is hidden when no promotions are loaded or none matches this station.
		if( stationRepository.getPromotions() == null )
			promotion.setVisibility( View.GONE );
		else
		{
			Promotion station_promotion = station
					.findPromotion( stationRepository.getPromotions() );
			if( station_promotion == null )
				promotion.setVisibility( View.GONE );
			else
			{
				promotion.setOnClickListener( new PromotionClickListener( this, station_promotion ) );
				promotion.setVisibility( View.VISIBLE );
			}
		}
		( (ImageView)findViewById( R.id.details_takephoto ) ).setOnClickListener( new GpsPhotoClickListener( this ) );
		( (ImageView)findViewById( R.id.details_gotoweb ) ).setOnClickListener( new GpsPhotoClickListener( this ) );
		( (ImageView)findViewById( R.id.details_maps ) ).setOnClickListener( new StationMapOpenListener( this ) );
		// Loading strikes
		if( station.getStatus() == StationStatus.APERTO )
			findViewById( R.id.strike ).setVisibility( View.GONE );
		else
		{
			// A station whose status isn't APERTO shows the StatoView, which draws that status.
			StatoView statusView = ( (StatoView)findViewById( R.id.strike ) );
			statusView.setStato( station.getStatus() );
			statusView.setVisibility( View.VISIBLE );
		}
		// Street view is wired only when the station has one and this layout contains the view.
		if( station.hasStreetView() && findViewById( R.id.streetView ) != null )
		{
			StreetView streetViewImage = (StreetView)findViewById( R.id.streetView );
			streetViewImage.setStation( station );
			streetViewImage.setOnClickListener( new StreetViewClickListener( this ) );
		}
		// Show distance
		showDistance( location );
		// Rebuilds the menu so onPrepareOptionsMenu can set the favourite icon now that station is
		// loaded.
		invalidateOptionsMenu();
	}

	/**
	 * Does nothing. The screen's controls get the separate listener objects set up in updateViews.
	 */
	@Override
	public void onClick( View v )
	{}

	/**
	 * Opens a chooser for a plain-text share whose text embeds station.shareUrl(null). It is
	 * reached from the MENU_SHARE item.
	 */
	private void shareStation()
	{
		Intent share = new Intent( Intent.ACTION_SEND );
		share.setType( "text/plain" );
		// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the share target from this task when the task
		// is reset from the launcher.
		share.setFlags( Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
		share.putExtra(
				Intent.EXTRA_SUBJECT,
				getString( R.string.station_share_subject ) );
		share.putExtra(
				Intent.EXTRA_TEXT,
				getString( R.string.station_share_text, station.shareUrl( null ) ) );
		startActivity( Intent.createChooser(
				share,
				getString( R.string.share_station ) ) );
	}

	/**
	 * Maps each FuelType to its name() in the same order, so a dialog index matches the source
	 * array. An empty array gives an empty list.
	 */
	private CharSequence[] fuelNames( FuelType[] source )
	{
		String[] result = new String[source.length];
		int k = 0;
		for( FuelType fuel : source )
			result[k++] = fuel.name();
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		this.getMenuInflater().inflate( R.menu.station_details_menu, menu );
		return true;
	}

	/**
	 * Detaches the call and navigate listeners, which hold this activity, before destruction.
	 */
	@Override
	protected void onDestroy()
	{
		( (ImageView)findViewById( R.id.details_call ) ).setOnClickListener( null );
		( (ImageView)findViewById( R.id.details_navigate ) ).setOnClickListener( null );
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int id = item.getItemId();
		// Every matched branch counts as handled, and only the fallbacks defer to the superclass.
		boolean handled = true;
		// Every report goes out through sendEmail. Each format string gets the station name and
		// id, plus whatever extra field that report adds. Until a station is loaded, only home is
		// handled here, since every other item reads station.
		if( station == null && id != android.R.id.home )
			handled = super.onOptionsItemSelected( item );
		else if( id == R.id.MENU_WRONG_COMPANY )
			sendEmail( String.format(
					getResources().getString( R.string.segnalazione_wrong_company ),
					station.name,
					station.stationId,
					station.getCompanyName() ), R.string.segnalazione_subject );
		else if( id == R.id.MENU_WRONG_COMBUSTIBLE )
			showFuelDialog( R.string.segnalazione_wrong_combustible_dialog_title, station.getFuelTypes(), new WrongFuelDialogListener( this ) );
		else if( id == R.id.MENU_NEW_COMBUSTIBLE )
			showFuelDialog( R.string.segnalazione_new_combustible_dialog_title, FuelType.missingFuels( station.getFuelTypes() ), new NewFuelDialogListener( this ) );
		else if( id == R.id.MENU_NOTIFY_OPENING )
		{
			// Opens the same note dialog as tapping a missing opening-hours line, and its continue
			// button sends the report.
			showOpeningNote();
		}
		else if( id == R.id.MENU_OTHER )
		{
			sendEmail( String.format(
					getResources().getString( R.string.segnalazione_other ),
					station.name,
					station.stationId ), R.string.segnalazione_subject );
		}
		else if( id == R.id.MENU_FAVOURITE )
		{
			// The toggle comes first so saveFavourite gets the new favourite state.
			station.toggleFavorite();
			// Saved under stationId, the id this screen was opened with.
			Stazione.saveFavourite( this, stationId, station.isFavorite() );
			if( station.isFavorite() )
				Toast.makeText( this, R.string.favourites_addedd, Toast.LENGTH_SHORT ).show();
			else
				Toast.makeText(
						this,
						R.string.favourites_removed,
						Toast.LENGTH_SHORT ).show();
			// Re-runs onPrepareOptionsMenu so the favourite icon and title flip.
			invalidateOptionsMenu();
		}
		else if( id == R.id.MENU_NOTIFY_STATUS )
		{
			// This report also carries the station's current status value.
			sendEmail( String.format(
					getResources().getString( R.string.segnalazione_wrong_status ),
					station.name,
					station.stationId,
					station.getStatus() ), R.string.segnalazione_subject );
		}
		else if( id == android.R.id.home )
		{
			finish();
		}
		else
		{
			// Share is started here but still passed to the superclass, and the superclass result
			// is returned.
			if( id == R.id.MENU_SHARE )
				shareStation();
			handled = super.onOptionsItemSelected( item );
		}
		return handled;
	}

	/**
	 * Disconnects on every pause. onResume reconnects, so the location is fetched again each time
	 * the screen returns.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if( apiClient != null )
			apiClient.disconnect();
	}
	
	/**
	 * Until the station loads, the favourite item keeps the icon and title it was inflated with.
	 */
	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		if( station != null )
		{
			if( station.isFavorite() )
			{
				menu.findItem( R.id.MENU_FAVOURITE ).setIcon( R.drawable.ic_action_favourite );
				menu.findItem( R.id.MENU_FAVOURITE ).setTitle( R.string.menu_unset_favourite );
			}
			else
			{
				menu.findItem( R.id.MENU_FAVOURITE ).setIcon( R.drawable.ic_action_favourite_not );
				menu.findItem( R.id.MENU_FAVOURITE ).setTitle( R.string.menu_set_favourite );
			}
		}
		return super.onPrepareOptionsMenu( menu );
	}
	
	/**
	 * Reloads the station on every resume, so the views are rebuilt from current data, and then
	 * starts the location client.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		loadStation();
		AppPreferences preferences = new AppPreferences();
		preferences.loadSettings( this );
		// connect() is called only when the client is idle. Otherwise the location is read
		// directly, which gives null while a connection is still in progress.
		if( apiClient != null  && !apiClient.isConnected() && !apiClient.isConnecting() )
			apiClient.connect();
		else
			location = currentLocation();
	}
	
	@Override
	public void onStop()
	{
		if( apiClient != null && apiClient.isConnected() )
			apiClient.disconnect();
		super.onStop();
	}
	

	/**
	 * Uses the same "stationID" key as the launch intent, so onCreate reads either source the same
	 * way.
	 */
	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		outState.putInt( "stationID", stationId );
	}

	/**
	 * Asks for confirmation first, and only the continue button sends the opening-hours report.
	 */
	final void showOpeningNote()
	{
		new AlertDialog.Builder( this )
				.setMessage( R.string.segnalazione_orario_nota )
				.setPositiveButton( R.string.continue_text, new OpeningHoursReportConfirmListener( this ) ).show();
	}

	/**
	 * Common exit for every report. It builds an ACTION_SEND with a fixed recipient, the subject
	 * resource and the given text. If no app can handle it, a toast says no email program was
	 * found.
	 */
	void sendEmail( String emailText, int subject )
	{
		Intent i = new Intent( android.content.Intent.ACTION_SEND );
		// FLAG_ACTIVITY_NO_HISTORY keeps the mail app out of the history once the user leaves it.
		i.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
		i.setType( "plain/text" );
		i.putExtra( Intent.EXTRA_EMAIL, new String[]
		{ "android@reports.example" } );
		i.putExtra(
				android.content.Intent.EXTRA_SUBJECT,
				getResources().getString( subject ) );
		i.putExtra( android.content.Intent.EXTRA_TEXT, emailText );
		try
		{
			startActivity( i );
		}
		catch( android.content.ActivityNotFoundException e )
		{
			Toast.makeText( this, getString( R.string.noemailprogram ),
					Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * Loads the photo at offset into the image view with id elementID, asynchronously through the
	 * shared loader, with memory caching and sampled scaling. It does nothing before station is
	 * loaded.
	 */
	private void loadPhoto( int offset, int elementID )
	{
		if( station != null )
		{
			DisplayImageOptions imageOptions  = new DisplayImageOptions.Builder()
					.cacheInMemory()
					.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
					.build();
			ImageView image = (ImageView)findViewById( elementID );
			imageLoader.displayImage( station.photoUrl( offset ),
					image,
					imageOptions,
					new PhotoLoadListener( this, image ) );
		}
	}

	/**
	 * When the provider returns null, station becomes null and the previous views stay. From then
	 * on the menu handles only home.
	 */
	private void loadStation()
	{
		station = stationRepository.getStation( this, stationId );
		if( station != null )
		{
			updateViews();
		}
	}

	/**
	 * Each dialog opens with no fuel chosen; FuelChoiceListener sets selectedFuel on a tap.
	 */
	private void showFuelDialog( int title, FuelType[] fuelList,
			android.content.DialogInterface.OnClickListener listener )
	{
		// Reset so that a choice from an earlier dialog can't be reported.
		selectedFuel = null;
		CharSequence[] items = fuelNames( fuelList );
		// Initial checked index -1 leaves every item unchecked, so pressing OK without a tap
		// leaves selectedFuel null.
		new AlertDialog.Builder( this )
				.setTitle( title )
				.setSingleChoiceItems( items, -1, new FuelChoiceListener( this, items ) )
				.setPositiveButton( "OK", listener ).create().show();
	}

	/**
	 * Needs both a location and a loaded station; otherwise the label keeps its current text.
	 */
	void showDistance( Location currentLocation )
	{
		if( currentLocation != null && station != null )
			( (TextView)findViewById( R.id.distanza ) ).setText( station.distanceLabel( currentLocation ) );
	}
	
	/**
	 * Returns the fused provider's last known location, or null when the client isn't connected.
	 * The provider itself may also return null.
	 */
	final Location currentLocation()
	{
		if( apiClient != null && apiClient.isConnected() )
		{
			return LocationServices.FusedLocationApi.getLastLocation(apiClient);
		}
		return null;
	}

	@Override
	public void onConnected( Bundle connectionHint )
	{
		Location currentLocation = currentLocation();
		// Falls back to the location saved in AppPreferences when the provider has none yet.
		if( currentLocation == null )
			currentLocation = AppPreferences.getLastLocation( this );
		// Only fills an empty location and never replaces one that is already set.
		if( location == null && currentLocation != null )
			location = currentLocation;
		showDistance( location );
	}

	@Override
	public void onConnectionSuspended( int cause )
	{
	}
	
	/**
	 * Starts Play services' own resolution flow under request code 7, which onActivityResult
	 * matches to retry the connection. When there is no resolution, the error dialog is shown
	 * instead.
	 */
	@Override
	public void onConnectionFailed( ConnectionResult result )
	{
		if( result.hasResolution() )
			try
			{
				result.startResolutionForResult( this, 7 );
			}
			catch( IntentSender.SendIntentException e )
			{
				e.printStackTrace();
			}
		else
			GooglePlayServicesUtil.getErrorDialog( result.getErrorCode(), this, 7 ).show();
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Only RESULT_OK for request 7 calls connect() again, and any other result leaves the
		// client disconnected.
		switch( requestCode )
		{
			case 7:
				switch( resultCode )
				{
					case RESULT_OK:
						if( apiClient != null )
							apiClient.connect();
						break;
				}
			break;
		}
	}
	
	/**
	 * Launches this screen for a station id under the "stationID" key that onCreate reads. The
	 * caller's requestCode lets the caller receive the result.
	 */
	public static void start( Activity activity, int stationId, int requestCode )
	{
		Intent intent = new Intent( activity, StationDetails.class );
		intent.putExtra( "stationID", stationId );
		activity.startActivityForResult( intent, requestCode );
	}

}
