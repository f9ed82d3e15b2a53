/*
 * Lays a transparent, full-size FrameLayout over the map view so that touch down and up events
 * reaching it are reported to a TouchListener. The event still goes through the layout's normal
 * dispatch. setTouchListener supplies the listener the overlay calls.
 */
package com.valridex.olivepos.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    private TouchListener touchListener;

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, parent, savedInstanceState);

        TouchInterceptLayout frameLayout = new TouchInterceptLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The overlay is added last, which puts it above the map's own child views. When super
        // returns no view, nothing is added and null is returned.
        if (view != null) {
            ((ViewGroup)view).addView(frameLayout,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return view;
    }

    public interface TouchListener
    {
        public void onTouched();
    }

    public class TouchInterceptLayout extends FrameLayout
    {
        public TouchInterceptLayout(Context context)
        {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only down and up events notify the listener; moves and other actions pass straight
            // to the normal dispatch. An exception from the listener is caught on down but not on
            // up.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        touchListener.onTouched();
                    } catch (Exception e) { e.printStackTrace(); }
                    break;

                case MotionEvent.ACTION_UP:
                    touchListener.onTouched();
                    break;
            }

            return super.dispatchTouchEvent(ev);
        }
    }
}
