/*
 * Reservation screen marked @Deprecated with a navigation drawer on the start edge, opened and
 * closed by the menu icon, and a button that starts NewReservation with no transition animation.
 */
package com.valridex.olivepos.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valridex.olivepos.R;

@Deprecated
public class ReservationActivity extends com.valridex.olivepos.customs.ApiActivity {

    DrawerLayout drawerLayout;
    ImageView menuIcon;
    RelativeLayout frameLayout;

    View newReservationButton;

    private ActionBarDrawerToggle drawerToggle;
    private float contentScale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        initViews();
    }

    private void initViews() {
        frameLayout = findViewById(R.id.frame_layout);

        newReservationButton = findViewById(R.id.new_reservation);
        setTouchable(newReservationButton);

        menuIcon = findViewById(R.id.menu_icon);
        setTouchable(menuIcon);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is built with open and close description strings and registered as the drawer
        // listener; syncState makes its indicator match the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == menuIcon) {
            // Toggles the start drawer: it closes the drawer if open and opens it otherwise.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }

        if (v == newReservationButton) {
            startActivity(new Intent(this,NewReservation.class));
            overridePendingTransition(0,0);
        }

    }
}
