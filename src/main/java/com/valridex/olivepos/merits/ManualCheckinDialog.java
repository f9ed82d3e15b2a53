/*
 * Shows a dialog with a text field and a two-option radio group, then passes the typed value and a
 * numeric type code to a Listener. show inflates the layout before init looks up the buttons, the
 * field and the group. The Check in button reads the field and the group in onClick, reports the
 * pair and closes the dialog.
 */
package com.valridex.olivepos.merits;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class ManualCheckinDialog extends ApiActivity {
    private Dialog dialog;
    private Context context;
    private static ManualCheckinDialog instance;
    private Button exitBtn;
    private Button checkinBtn;
    private EditText valueInput;
    private RadioGroup typeGroup;
    private int checkinType;
    private String value;
    public interface Listener {

        void onCheckin(String value, int checkinType) ;
    }



    private void init()  {
        exitBtn = (Button) dialog.findViewById(R.id.exitBtn);
        checkinBtn = (Button) dialog.findViewById(R.id.checkinBtn);
        setTouchable(exitBtn);
        setTouchable( checkinBtn);
        valueInput = (EditText)  dialog.findViewById(R.id.etvalue);
        typeGroup = (RadioGroup)  dialog.findViewById(R.id.checkintypeRG);

    }

    public static ManualCheckinDialog getInstance() {
        instance = new ManualCheckinDialog();
        return instance;
    }


    Listener listener;
    @Override
    public void onClick(View v) {

        // Exit closes the dialog without calling onCheckin.
        if (v == exitBtn) {
            dialog.dismiss();
       }

        if (v == checkinBtn) {
            int selectedId = typeGroup.getCheckedRadioButtonId();
            // Maps the checked radio button to a type code: 1 for meritsuseridRB, 2 for
            // phonenumberRB. If neither is checked, checkinType keeps its earlier value, which is
            // 0 on a new object.
            if (selectedId == R.id.meritsuseridRB) {
                checkinType = 1;
            }
            if (selectedId == R.id.phonenumberRB) {
                checkinType = 2;
            }
            // The text is passed on exactly as typed, so it may be an empty string; nothing here
            // checks it.
            value = valueInput.getText().toString();
            listener.onCheckin(value, checkinType);
            dialog.dismiss();
        }
    }

    public void show(Context activity,  Listener listener) {
        this.context = activity;
        this.listener = listener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.merits_manualcheckin_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
