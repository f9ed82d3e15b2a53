/*
 * Lists a customer's extra phone numbers and lets the user edit one or add a new one through
 * PhoneDialog. show stores the activity, definitions, mode and list, then init wires the buttons
 * and setupAdapter builds the list. Any finished edit, add or cancel closes this dialog and calls
 * the listener's single onDone callback. Added phones are also written into the definitions, which
 * are set on the session and saved.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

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
import com.valridex.olivepos.orders.dellivery.adapters.OtherPhoneAdapter;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OtherPhonePojo;

import java.util.List;

public class OtherPhoneDialog extends ApiActivity {
    PhoneListener listener;
    private static OtherPhoneDialog instance;
    private Dialog dialog;
    private Activity activity;
    TextView cancelButton, addNewButton;
    RecyclerView phoneRecycler;
    List<OtherPhonePojo> phones;
    OtherPhoneAdapter adapter;
    int selectedIndex = 0;
    DefinitionsModal modal;
    /**
     * Taken from show's type argument and used as the second constructor argument of phones
     * created by the add button.
     */
    int mode = 1;

    public interface PhoneListener {
        void onDone();
    }

    public static OtherPhoneDialog newInstance() {
        instance = new OtherPhoneDialog();
        return instance;
    }

    /**
     * Must run before any other method, since it sets the dialog, list, mode and listener they
     * rely on.
     */
    public void show(Activity activity, DefinitionsModal definitionsModal, int type, List<OtherPhonePojo> items, PhoneListener listener) {
        this.activity = activity;
        this.listener = listener;
        phones = items;
        modal = definitionsModal;
        mode = type;
        dialog = new Dialog(activity);
        // Title Bar removed
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // to make the background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.other_phones_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        selectedIndex = 0;
        init();
    }

    private void init() {
        cancelButton = dialog.findViewById(R.id.action_cancel);
        addNewButton = dialog.findViewById(R.id.action_add_new);

        setTouchable(cancelButton);
        setTouchable(addNewButton);

        phoneRecycler = dialog.findViewById(R.id.group_recycler);
        phoneRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        phoneRecycler.setLayoutManager(linearLayoutManager);

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new OtherPhoneAdapter(activity, phones, (holder, position) -> {
            onItemClicked(holder, position);
        });
        phoneRecycler.setAdapter(adapter);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position) {
        // The tapped phone opens in PhoneDialog with its own id as the second argument; the edited
        // result comes back with the same position.
        PhoneDialog.newInstance().show(activity, phones.get(position).getPhoneId(), phones.get(position), phone -> {
            onPhoneEdited(position, phone);
        });
    }

    private void onPhoneEdited(int index, OtherPhonePojo phone) {
        // The edited phone replaces the row at the same index through the adapter, then the dialog
        // closes and the listener is told.
        adapter.updatePhone(phone, index);
        dialog.dismiss();
        listener.onDone();
    }

    private void onPhoneAdded(OtherPhonePojo otherPhonePojo) {
        adapter.addPhone(otherPhonePojo);
        // The new phone is also appended to the definitions' customer phone list, which is then
        // set on the session and saved asynchronously.
        modal.getCustomerTel().add(otherPhonePojo);
        AppSession.getInstance().setDefinitions(modal);
        AppController.getInstance().saveDefinitionAsync(modal);
        dialog.dismiss();
        listener.onDone();
    }

    @Override
    public void onClick(View view) {
        if(view == addNewButton) {
            // Template for a new phone: 1, the dialog's mode and 1 as the numeric fields, with
            // empty strings for the rest. PhoneDialog gets 0 here where edits pass the phone's own
            // id.
            OtherPhonePojo phone = new OtherPhonePojo(1, mode, 1, "", "", "");
            PhoneDialog.newInstance().show(activity, 0, phone, otherPhonePojo -> {
                onPhoneAdded(otherPhonePojo);
            });
        }
        if(view == cancelButton)
        {
            // Cancel also calls onDone, so callers get the same callback whether or not anything
            // changed.
            dialog.dismiss();
            listener.onDone();
        }
    }
}
