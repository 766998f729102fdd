/*
 * Shows a map on which the user moves the camera under a pin; confirming stores the camera center
 * in MainActivity.latitude and MainActivity.longitude and pops the back stack. setData centers the
 * map on those stored coordinates when either one is positive. Otherwise it uses the GPS position,
 * or shows the GPS settings alert when no location is available. setData is called both when the
 * map becomes ready and on every onStart, and it does nothing until map is set, so whichever of
 * the two comes later moves the camera.
 */
package com.syrilin.caloriecontrol.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.GPSTracker;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;
import com.mindorks.butterknifelite.ButterKnifeLite;
import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SelectLocationFragment extends Fragment {

	static SelectLocationFragment fragment;

	/**
	 * Sets the static act before the fragment is attached; onCreate replaces it with the host
	 * activity.
	 */
	public static SelectLocationFragment newInstance(FragmentActivity act) {
		fragment = new SelectLocationFragment();
		SelectLocationFragment.act = act;
		return fragment;
	}
	static FragmentActivity act;
	SessionManager mSessionManager;

	RelativeLayout mainLayout;


	int[] XY;
	LanguageSeassionManager languageSeassionManager;

	@BindView(R.id.loading)
	ProgressBar mloading;
	@BindView(R.id.img_pin)
	ImageView img_pin;

	private GoogleMap map;
	/**
	 * Holds the last geocoder result between confirms; a lookup that throws leaves the previous
	 * list in place.
	 */
	List<Address> addresses = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Like the other fragments, this always replaces the static activity with the current
		// host.
		act = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast needs the root of select_location to be a RelativeLayout.
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.select_location, null);

		ButterKnifeLite.bind(this,mainLayout);

		languageSeassionManager = new LanguageSeassionManager(act);
		mSessionManager = new SessionManager(act);

		MainActivity.setTextFonts(mainLayout);

		// Asks the child SupportMapFragment with id map for its GoogleMap; the callback stores it
		// and then calls setData.
		if(map == null){
			((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map))
					.getMapAsync(new OnMapReadyCallback() {

						@Override
						public void onMapReady(GoogleMap googleMap) {
							map = googleMap;

							setData();
						}
					});


		}else{
			Log.e("1 map not null", "map not null");
		}



		return mainLayout;

	}

	@Override
	public void onStart() {
		super.onStart();

		MainActivity.setupDefaultSettings();

		MainActivity.title.setText(act.getString(R.string.SelectLocationLabel));

		setData();

	}

	@OnClick(R.id.tv_confirm)
	void tv_confirm(){
		// Tapping confirm before the map is ready does nothing.
		if(map != null){
			Log.d("tv_confirm","latitude -> "
					+map.getCameraPosition().target.latitude);
			Log.d("tv_confirm","longitude -> "
					+map.getCameraPosition().target.longitude);

			// getFromLocation blocks until the lookup returns, and here it runs on the thread that
			// handles the click.
			Geocoder geocoder = new Geocoder(act, Locale.getDefault());

			try {
				// If the lookup throws IOException (no network), only the logging below misses it.
				addresses = geocoder.getFromLocation(
						map.getCameraPosition().target.latitude,
						map.getCameraPosition().target.longitude,
						1); // at most one result
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The camera center is stored whether or not an address was found, and setData reads
			// it the next time this screen opens.
			MainActivity.latitude=map.getCameraPosition().target.latitude;
			MainActivity.longitude=map.getCameraPosition().target.longitude;

			// popBackStack is asynchronous, so the address logging below still runs before the
			// fragment is removed.
			act.getSupportFragmentManager().popBackStack();

			// The address parts are only logged and not stored anywhere.
			if(addresses!=null && addresses.size()>0){
				String country = addresses.get(0).getCountryName();
				String area = addresses.get(0).getSubLocality();
				String city = addresses.get(0).getLocality();
				String state = addresses.get(0).getAdminArea();
				Log.d("country",""+country);
				Log.d("area",""+area);
				Log.d("city",""+city);
				Log.d("state",""+state);
			}else {
				Log.d("addresses","null");
			}
		}
	}

	private void setData() {
		if(map!=null){
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			Log.d("setData", "0");

			// A location counts as stored when either coordinate is positive. For example, 0,0 or
			// a point with a negative latitude and a negative longitude falls through to the GPS
			// branch.
			if (MainActivity.latitude > 0.0
					|| MainActivity.longitude > 0.0) {

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(MainActivity.latitude, MainActivity.longitude))
						.zoom(15).build();
				map.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));


			} else {
				GPSTracker mGPS = new GPSTracker(act);
				if (mGPS.canGetLocation()) {
					Log.d("setData", "2");
					Log.d("getLatitude", "" + mGPS.getLatitude());
					Log.d("getLongitude", "" + mGPS.getLongitude());


						// Exactly 0,0 from GPSTracker is treated as no fix, and the map is left
						// where it is.
						if (mGPS.getLatitude() == 0
								&& mGPS.getLongitude() == 0) {
							Log.d("setData", "3");

						} else {
							Log.d("setData", "4");

							CameraPosition cameraPosition = new CameraPosition.Builder()
									.target(new LatLng(mGPS.getLatitude(), mGPS.getLongitude()))
									.zoom(15).build();
							map.animateCamera(CameraUpdateFactory
									.newCameraPosition(cameraPosition));
						}

				} else {

					// can't get location
					// GPS or Network is not enabled
					// Ask user to enable GPS/network in settings

					mGPS.showSettingsAlert();

				}
			}
		}
	}

}
