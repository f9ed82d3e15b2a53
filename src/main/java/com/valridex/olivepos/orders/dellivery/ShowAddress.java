/*
 * Shows one saved address, passed as a serializable "modal" extra, in text fields and as a marker
 * on a map. onCreate reads the address and calls bindViews, which binds the views and calls
 * populateFields; that fills the texts and, only when an address is present, starts the map chain
 * loadMapAsync, initMap, then setupMap once the map is ready. The map fragment's touch callback
 * stops the surrounding ScrollView from intercepting touches, so drags reach the map.
 */
package com.valridex.olivepos.orders.dellivery;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.utils.WorkaroundMapFragment;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;

import java.util.Objects;

public class ShowAddress extends ApiActivity {
    TextView exitButton, addressTypeView, cityView, streetView, floorView, avenueView, complexView, blockView,
            phoneView, zoneView, apartmentView, nearView, zipCodeView;
    /**
     * Kept after the first ready callback, so setupMap can be called with null and still draw on
     * the stored map.
     */
    GoogleMap googleMap;
    OtherAddressPOJO address;
    /**
     * Set in initMap before the map is requested and read in setupMap.
     */
    double latitude, longitude;

    /**
     * A null argument keeps the stored map; with none stored, nothing is drawn. It adds a marker
     * titled area,city,state with null parts left empty, so a null state gives "area,city,", opens
     * its info window and moves the camera there at zoom 17.9.
     */
    private void setupMap(GoogleMap t) {
        if (t != null) {
            googleMap = t;
        }
        if (googleMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            String area = address.getMapAddress() != null ? address.getMapAddress() : "";
            String country = address.getCity() != null ? address.getCity() : "";
            String state = address.getState() != null ? address.getState() : "";
            googleMap.addMarker(new MarkerOptions().position(latLng).title(area + "," + country + "," + state)).showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.9f));
            ScrollView sv = findViewById(R.id.showAdr_scroll);
            Fragment f = getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map fragment must exist and be a WorkaroundMapFragment, or this throws.
            Objects.requireNonNull(f);
            ((WorkaroundMapFragment) f).setTouchListener(() -> {
                sv.requestDisallowInterceptTouchEvent(true);
            });
        }
    }

    private void initMap() {
        // A missing lat or lng falls back to fixed default coordinates; a value that isn't a
        // number throws NumberFormatException.
        latitude = address.getLat() != null ? Double.parseDouble(address.getLat()) : 33.897844;
        longitude = address.getLng() != null ? Double.parseDouble(address.getLng()) : 35.564746;
        SupportMapFragment f = (WorkaroundMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (f != null) {
            // getMapAsync delivers the map later, so setupMap runs after initMap has returned.
            f.getMapAsync(t -> setupMap(t));
        }
    }

    // Sets up the map on the UI thread
    private void loadMapAsync() {
        activity.runOnUiThread(() -> {
            initMap();
        });
    }

    /**
     * With a null address no text is set and no map is loaded; null fields show as empty text.
     */
    private void populateFields() {
        if (address != null) {
            cityView.setText(address.getCity() == null ? "" : "" + address.getCity());
            zoneView.setText(address.getZone() == null ? "" : "" + address.getZone());
            streetView.setText(address.getStreet() == null ? "" : "" + address.getStreet());
            avenueView.setText(address.getAvenues() == null ? "" : "" + address.getAvenues());
            floorView.setText(address.getFloor() == null ? "" : "" + address.getFloor());
            complexView.setText(address.getComplex() == null ? "" : "" + address.getComplex());
            blockView.setText(address.getBlock() == null ? "" : "" + address.getBlock());
            phoneView.setText(address.getTel() == null ? "" : "" + address.getTel());
            apartmentView.setText(address.getApartment() == null ? "" : "" + address.getApartment());
            nearView.setText(address.getNear() == null ? "" : "" + address.getNear());
            zipCodeView.setText(address.getZipCode() == null ? "" : "" + address.getZipCode());
            addressTypeView.setText(address.getLabelAddress() != null ? address.getLabelAddress() : "");
            loadMapAsync();
        }
    }

    private void bindViews() {
        exitButton = findViewById(R.id.btn_exit);
        setTouchable(exitButton);
        addressTypeView = findViewById(R.id.Adress_spinner);
        cityView = findViewById(R.id.city);
        streetView = findViewById(R.id.street);
        floorView = findViewById(R.id.floor);
        avenueView = findViewById(R.id.avenue);
        complexView = findViewById(R.id.complex);
        blockView = findViewById(R.id.block);
        phoneView = findViewById(R.id.tel);
        zoneView = findViewById(R.id.zone);
        apartmentView = findViewById(R.id.app);
        nearView = findViewById(R.id.near);
        zipCodeView = findViewById(R.id.zipCode);
        populateFields();

    }

    @Override
    public void onBackPressed() {
        // Unlike the order list, the back key closes this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs before the exit check.
        super.onClick(v);
        if (v == exitButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_adrs);
        // If the "modal" extra is absent, address is null and populateFields skips every field and
        // the map.
        address = (OtherAddressPOJO) getIntent().getSerializableExtra("modal");
        bindViews();
    }

}
