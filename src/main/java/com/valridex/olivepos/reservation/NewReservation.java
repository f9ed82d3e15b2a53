/*
 * Deprecated activity that shows the new-reservation layout with a save control and a back icon.
 * Both are registered through findTouchable, clicks go to the superclass handler first, and
 * tapping the back icon closes the screen.
 */
package com.valridex.olivepos.reservation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

@Deprecated
public class NewReservation extends ApiActivity {

    TextView saveText;
    ImageView backIcon;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backIcon) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_resercation);
        saveText = findViewById(R.id.save);
        backIcon = findViewById(R.id.back_icon);

        // Registers the views with ApiActivity so their clicks reach onClick.
        findTouchable(R.id.save);
        findTouchable(R.id.back_icon);
    }
}
