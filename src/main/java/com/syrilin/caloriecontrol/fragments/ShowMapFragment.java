/*
 * Shows one marker at coordinates passed in the fragment arguments as "latitude" and "longitude",
 * and a done button that opens driving directions to that point in the Google Maps app. The map is
 * requested twice: in initViews, whose callback only stores it, and in onStart, whose callback
 * also calls setupMap. setupMap clears the map, adds the marker and moves the camera there at zoom
 * 15. When there are no arguments, both coordinates stay 0.0.
 */
package com.syrilin.caloriecontrol.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrilin.caloriecontrol.MainActivity;
import com.syrilin.caloriecontrol.R;
import com.syrilin.caloriecontrol.classes.LanguageSeassionManager;
import com.syrilin.caloriecontrol.classes.SessionManager;

public class ShowMapFragment extends Fragment implements View.OnClickListener {

	
	static ShowMapFragment fragment;
	
	public ShowMapFragment() {
	}
	
	public static ShowMapFragment newInstance(FragmentActivity act) {
		fragment = new ShowMapFragment();
		// act here is an instance field, set through the static fragment reference; onCreate
		// replaces it with the attached activity.
		fragment.act = act;
		return fragment;
	}
	
	protected static final String TAG = ShowMapFragment.class.getSimpleName();
	FragmentActivity act;
	SessionManager mSessionManager;
	RelativeLayout mainLayout;
	LanguageSeassionManager mLangSessionManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Always the attached activity: a recreated fragment must not keep the destroyed one.
		act = getActivity();
		try {

			mLangSessionManager = new LanguageSeassionManager(act);
			mSessionManager = new SessionManager(act);

			if (getArguments() != null) {

				// getDouble returns 0.0 for a missing key, so a missing coordinate puts the marker
				// at 0.
				currentLatitude = getArguments().getDouble("latitude");
				currentLongitude = getArguments().getDouble("longitude");
			}

		} catch (Exception e) {
			Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2]
					.getLineNumber(), e.getMessage());

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		try {

			// The cast needs the root of current_location to be a RelativeLayout; a failure is
			// only logged and null is returned.
			mainLayout = (RelativeLayout) inflater.inflate(R.layout.current_location, null);
			
			initViews(mainLayout);

		} catch (Exception e) {
			Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2]
					.getLineNumber(), e.getMessage());
		}

		return mainLayout;
	}

	private GoogleMap map = null;
	double currentLatitude, currentLongitude;
	TextView tv_done;
	boolean isNormalMap = false;

	void initViews(RelativeLayout mainLayout) {
		
		tv_done=mainLayout.findViewById(R.id.tv_done);
		MainActivity.setTextFonts(mainLayout);
		Log.e("initViews", "initViews");
		try{
			// This callback only stores the map. Drawing happens only through the onStart request,
			// which is skipped when map is already set by the time onStart runs.
			if(map == null){
				((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map))
						.getMapAsync(new OnMapReadyCallback() {
							@Override
							public void onMapReady(GoogleMap googleMap) {
								map = googleMap;
							}
						});
			}else{
				Log.e("1 map not null", "map not null");
			}
		}catch (Exception e) {
			Log.e(TAG + "  initViews >> LineNumber: " + Thread
					.currentThread().getStackTrace()[2]
					.getLineNumber(), e.getMessage());

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		MainActivity.setupDefaultSettings();
		
		Log.e("initViews", "initViews");
		try{

			if(map == null){
				((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map))
						.getMapAsync(new OnMapReadyCallback() {
							@Override
							public void onMapReady(GoogleMap googleMap) {
								map = googleMap;

								setupMap();

							}
						});
			}else{
				Log.e("1 map not null", "map not null");
			}
		}catch (Exception e) {
			Log.e(TAG + "  initViews >> LineNumber: " + Thread
					.currentThread().getStackTrace()[2]
					.getLineNumber(), e.getMessage());

		}

		// tv_done is looked up in initViews, so this listener depends on onCreateView having run
		// first.
		tv_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.tv_done){
			// The directions target is the stored coordinates, with driving mode.
			Uri uri = Uri.parse("http://maps.google.com/maps?daddr="
					+ currentLatitude
					+ "," + currentLongitude + "&mode=driving");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Setting the package limits the view intent to the Google Maps app, so no other map
			// app handles it.
			intent.setPackage("com.google.android.apps.maps");
			act.startActivity(intent);
		}
	}

	private void setupMap() {
		// Clearing first removes any earlier markers, so repeated setup leaves only one marker.
		map.clear();

		MarkerOptions markerOptions=new MarkerOptions()
				.position(new LatLng(currentLatitude, currentLongitude));

		map.addMarker(markerOptions);
		// moveMap then starts a second camera animation to the same point at zoom 15, which
		// replaces this one.
		map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLatitude,currentLongitude)));
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		moveMap();
	
	}

	private void moveMap() {
		CameraPosition cameraPosition = new CameraPosition.Builder()
				
		.target(new LatLng(currentLatitude, currentLongitude))
		.zoom(15).build();
		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
