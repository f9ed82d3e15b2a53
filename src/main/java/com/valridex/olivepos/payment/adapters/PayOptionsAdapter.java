/*
 * Builds the list of payment type buttons, with row heights derived from a given width and the
 * number of types. Each bind writes the payment type name and then scans the employee configs
 * taken from the modal at construction, using AppController.resolveWorkstationCounter to find the
 * role an entry must match. A tap looks up the holder from the view tag and passes it and its
 * adapter position to the PayOptionListener.
 */
package com.valridex.olivepos.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;

/**
 * Payment type buttons. One employee config with behavior 28 can disable all of them for the
 * signed-in group and branch.
 */
public class PayOptionsAdapter extends RecyclerView.Adapter<PayOptionsAdapter.PayOptionHolder> {
    private Context context;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    List<POJO_SD_PAYMENTTYPE> payTypes;

    /**
     * The list the modal returned when the adapter was built; the adapter does not ask the modal
     * again.
     */
    List<POJO_GC_EMP_CONFIG> empConfigs;
    SignInService signInService;
    DefinitionsModal modal;


    /**
     * Size shared among the rows to set each row's height.
     */
    int width;
    int commandType = 1;


    PayOptionListener listener;

    public static class PayOptionHolder extends RecyclerView.ViewHolder {
        public TextView payView;

        public PayOptionHolder(View payOption) {
            super(payOption);
            payView = payOption.findViewById(R.id.action_pay);

        }

    }

    public interface PayOptionListener {
        void onPayOptionSelected(RecyclerView.ViewHolder viewHolder, int position);
    }

    public PayOptionsAdapter(Context ctx, int width, int commandType, SignInService signInService, DefinitionsModal modal, List<POJO_SD_PAYMENTTYPE> payTypesCopy, PayOptionListener listener) {
        context = ctx;
        this.empConfigs = modal.getEmpConfig();
        this.width = width;
        this.signInService = signInService;
        this.payTypes = payTypesCopy;
        this.modal = modal;
        this.commandType = commandType;
        this.listener = listener;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps on the row itself, resolved through the holder tag, reach the
                // listener.
                PayOptionHolder holder = (PayOptionHolder) v.getTag();
                int position = holder.getAdapterPosition();
                if (v.getId() == holder.itemView.getId()) {

                    listener.onPayOptionSelected(holder, position);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(PayOptionHolder holder, int position) {

        holder.payView.setText(String.valueOf(payTypes.get(position).getPaymentType()));
        for(int i=0; i<empConfigs.size(); i++){
            // The first entry matching the group (with commandType passed as the source), the
            // branch and behavior 28 decides. A value of -1 enables the row; any other value
            // disables it and fades it to 0.3. Alpha is never reset to 1 here.
            if(empConfigs.get(i).getEmpRole() == AppController.resolveWorkstationCounter(modal, signInService, commandType, 4, 0)
                    && signInService.getBranchId() == empConfigs.get(i).getBranchId()
                    && empConfigs.get(i).getId() == 28) {
                holder.itemView.setEnabled(empConfigs.get(i).getStatus() == -1);
                if (!(empConfigs.get(i).getStatus() == -1)) {
                    holder.itemView.setAlpha(0.3f);
                }
                break;
            }
        }
    }

    @Override
    public PayOptionHolder onCreateViewHolder(ViewGroup parent, int i) {

        ViewGroup groupView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_options_row, parent, false);
        PayOptionHolder vh = new PayOptionHolder(groupView);
        int h = 0;
        // Height is the width shared among the pay types minus 2, but never below width/6 - 1.
        // Example: width 600 with 3 types gives 198; with 10 types, width/10 - 2 is 58, which is
        // under 100, so 99 is used. Integer division truncates both terms.
        if((width/payTypes.size())-2 <(width/6))
            h = (width/6)-1;
        else
            h = (width/payTypes.size())-2;

        // Full-width rows with that fixed height, set on the inflated view before it is returned.
        groupView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, h));


        vh.itemView.setTag(vh);
        vh.itemView.setOnTouchListener(touchListener);
        vh.itemView.setOnClickListener(createClickListener());

        return vh;
    }


    @Override
    public int getItemCount() {
        return payTypes != null ? payTypes.size() : 0;
    }
}
