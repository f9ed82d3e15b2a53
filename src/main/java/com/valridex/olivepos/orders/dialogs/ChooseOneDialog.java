/*
 * Shows a modal list of strings and reports the index of the tapped row to a caller-supplied
 * listener. show stores the items, title and listener on the object, then builds and shows the
 * Dialog. After that, init looks up the views inside it, so it must run after setContentView.
 * Tapping a row closes the dialog and then calls the listener, while the back button only closes
 * it. getInstance hands out one shared object, so each show call replaces the items and listener
 * of the previous one.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.tables.adapters.ChooseOneAdapter;

import java.util.List;

public class ChooseOneDialog extends ApiActivity {
    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static ChooseOneDialog instance;
    private Activity activity;
    private Dialog dialog;

    OnItemChosenListener listener;
    List<String> items;
    TextView backButton;
    TextView titleView;
    RecyclerView optionsRecycler;
    String title = "";
    int defaultIndex = 0;

    public static ChooseOneDialog getInstance(){
        if(instance == null)
            instance = new ChooseOneDialog();
        return instance;
    }

    /**
     * The adapter reports RecyclerView.NO_POSITION (-1) for a holder whose position is no longer
     * valid; the guard keeps -1 from reaching the listener and leaves the dialog open.
     */
    private void onItemClicked(RecyclerView.ViewHolder viewHolder, int clickIndex){
        if(clickIndex != RecyclerView.NO_POSITION){
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed.
            dialog.dismiss();
            listener.onItemChosen(clickIndex);
        }
    }

    private void init(){
        backButton = dialog.findViewById(R.id.back);
        titleView = dialog.findViewById(R.id.title);

        titleView.setText(title);

        setTouchable(backButton);

        optionsRecycler = dialog.findViewById(R.id.recall_recycler);
        optionsRecycler.setHasFixedSize(true);

        // Vertical and not reversed, so items[0] is drawn at the top and rows follow list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                activity, RecyclerView.VERTICAL, false);
        optionsRecycler.setLayoutManager(layoutManager);
        // onItemClicked is passed as the adapter's click callback, so the position it receives is
        // an index into items.
        ChooseOneAdapter adapter = new ChooseOneAdapter(activity, items, this::onItemClicked);
        optionsRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            dialog.dismiss();
        }
    }

    public void show(Activity context, List<String> items, String title, OnItemChosenListener listener) {
        this.activity = context;
        this.listener = listener;
        this.items = items;
        this.title = title;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.chooseonedialog);
        // Outside taps do not close the dialog; only the back button or a row choice does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    public interface OnItemChosenListener {
        void onItemChosen(int position);
    }
}
