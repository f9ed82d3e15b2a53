/*
 * Shows a list of Gradients_POJO entries through a PriceLevelAdapter in a dialog with no title and
 * a transparent background, and reports the position the user taps. Tapping an entry closes the
 * dialog before calling the listener. The exit, close and print controls all just close it. One
 * shared instance is reused, so each call to showGradientDialog replaces the context, list, title
 * and listener of the one before.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.PriceLevelAdapter;
import com.valridex.olivepos.wrappers.Gradients_POJO;

import java.util.List;

public class GradientDialog extends ApiActivity {

    private Context context;
    private Dialog dialog;

    RecyclerView gradientRecycler;
    ImageView closeButton;
    TextView titleView;
    AppCompatButton printButton, exitButton;
    List<Gradients_POJO> gradients;
    /**
     * The default title is always replaced by the title passed to showGradientDialog.
     */
    String title = "Group Items";
    private static GradientDialog instance = null;
    GradientSelectListener listener;

    /**
     * Returns the same object each time, creating it on the first call.
     */
    public static GradientDialog getInstance() {
        if (instance == null) {
            instance = new GradientDialog();
        }
        return instance;
    }

    public void showGradientDialog(Context context, List<Gradients_POJO> items, String title, GradientSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.gradients = items;
        this.title = title;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.gradients_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();


    }

    /**
     * Must run after setContentView, because each view is looked up in the dialog's layout.
     * setTouchable routes taps on the close, exit and print buttons to onClick.
     */
    private void init() {
        closeButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(closeButton);

        titleView = dialog.findViewById(R.id.dialog_title);
        titleView.setText(String.valueOf(title));

        gradientRecycler = dialog.findViewById(R.id.gradient_recycler);
        exitButton = dialog.findViewById(R.id.exit);
        setTouchable(exitButton);

        printButton = dialog.findViewById(R.id.print);
        setTouchable(printButton);

        gradientRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        gradientRecycler.setLayoutManager(layoutManager);

        PriceLevelAdapter adapter = new PriceLevelAdapter(context, gradients, new PriceLevelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // The dialog is dismissed first, so the listener can open another dialog straight
                // away.
                dialog.dismiss();
                listener.onGradientSelected(position);
            }
        });
        gradientRecycler.setAdapter(adapter);
    }


    /**
     * The print button only closes the dialog and reports nothing.
     */
    @Override
    public void onClick(View view) {
        if(view == exitButton || view == closeButton){
            dialog.dismiss();
        }
        if(view == printButton){
            dialog.dismiss();
        }
    }


    public interface GradientSelectListener {
        void onGradientSelected(int position);
    }
}
