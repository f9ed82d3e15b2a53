/*
 * Shows a modal busy indicator that the user cannot cancel. The constructor builds a centred
 * vertical layout of an image above a white title text. show starts a one-second turn of the image
 * around its centre that repeats without end. setTitle writes into that text view, so the title
 * can change while the dialog is open.
 */
package com.valridex.olivepos.customs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Non-cancelable progress dialog: the given image turning, with the title below it when one is
 * set.
 */
public class OliveProgressDialog extends Dialog {

    private final ImageView image;
    private final TextView titleView;

    public OliveProgressDialog(Context context, int imageRes) {
        super(context);
        // Android requires window features to be set before setContentView, so the title feature
        // is dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close it, so it stays up until it is dismissed in
        // code.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        image = new ImageView(context);
        image.setImageResource(imageRes);
        layout.addView(image);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title is removed, so the text goes to the view under the image instead.
        titleView.setText(title);
    }

    @Override
    public void show() {
        super.show();
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotation);
    }
}
