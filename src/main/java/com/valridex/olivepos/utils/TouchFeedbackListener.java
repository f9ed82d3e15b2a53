/*
 * Dims a touched view to 60% opacity on press and restores it on release or cancel, always
 * returning false so the view's own click handling still receives events.
 */
package com.valridex.olivepos.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchFeedbackListener implements View.OnTouchListener{
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            view.setAlpha(.6f);
        }else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
            view.setAlpha( 1F );
        }else{
            return false;
        }
        return false;
    }
}
