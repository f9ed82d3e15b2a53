/*
 * Presents the available screens in a vertical list and forwards each tapped position to a
 * listener. The shared instance is created once and reused. show stores the activity, list and
 * listener, builds the Dialog, and init sets the title, wires cancel and binds the adapter. A row
 * tap reports its position but leaves the dialog open, so the listener can be called several times
 * until cancel closes it.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.adapters.ScreensAdapter;
import com.valridex.olivepos.wrappers.SCREENSPOJO;

import java.util.List;

public class ScreensDialog extends ApiActivity {
    ScreensAdapter adapter;
    private Dialog dialog;
    private static ScreensDialog sharedInstance;

    TextView titleView;
    RecyclerView recycler;
    ImageView cancelButton;
    List<SCREENSPOJO.Response> screens;
    ScreenSelectListener listener;


    public static ScreensDialog getInstance() {
        if (sharedInstance == null)
            sharedInstance = new ScreensDialog();
        return sharedInstance;
    }
    private void onItemClicked(RecyclerView.ViewHolder view,int pos){
        // There is no dismiss here, so the dialog stays on screen after a selection and only the
        // cancel button closes it.
        listener.onScreenSelected(pos);
    }

    private Activity activity;

    private void init(){
        titleView=dialog.findViewById(R.id.title);
        titleView.setText(activity.getResources().getString(R.string.all_screens_text));
        cancelButton=dialog.findViewById(R.id.cancel_action);
        setTouchable(cancelButton);

        recycler=dialog.findViewById(R.id.open_tables_recycler);
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        setupAdapter();
    }

    private void setupAdapter(){

        adapter=new ScreensAdapter(activity,screens,(view,pos)->{onItemClicked(view,pos);});
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==cancelButton){
            dialog.dismiss();
        }
    }

    public interface ScreenSelectListener{
        public void onScreenSelected(int screen);
    }

    public void show(Activity activity, List<SCREENSPOJO.Response> screens, ScreenSelectListener listener) {
        this.activity=activity;
        this.listener=listener;
        this.screens=screens;
        dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This is the same layout TablesDialog uses, which is why init looks up
        // open_tables_recycler and replaces the title text with the screens string.
        dialog.setContentView(R.layout.all_tables_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
