/*
 * Lists past sales as rows and, on a tap on a row or its menu icon, opens a popup of actions for
 * that sale. onBindViewHolder fills each row from the sale at its position, shows an empty string
 * for missing fields and alternates the background by position parity. showPopupMenu inflates the
 * options and enables or disables them from the paymentConfigs entries that match the signed-in
 * role and branch. It highlights the tapped view while the popup is open and restores the view on
 * dismiss. A chosen option goes to OnOlderSalesActionListener with the holder and the position
 * read at tap time.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.OLDERSALES_POJO;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;
import java.util.Locale;

public class OlderSalesAdapter extends RecyclerView.Adapter<OlderSalesAdapter.OlderSalesViewHolder>
{
    /**
     * Each entry carries a role, a branch, a numeric id and a status; showPopupMenu uses them to
     * decide which menu options are enabled.
     */
    List<POJO_GC_EMP_CONFIG> paymentConfigs;

    /**
     * Supplies the role (getConfig1) and the branch id that each config entry is compared against.
     */
    SignInService signInService;

    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    List<OLDERSALES_POJO.OlderSales> olderSales;

    private Activity activity;

    OnOlderSalesActionListener actionListener;

    public static class OlderSalesViewHolder extends RecyclerView.ViewHolder{
        public TextView  invoiceView;
        public TextView  tableView ;
        public TextView  totalView;
        public TextView  amountPaidView;
        public TextView  payTypeView ;
        public TextView  custNameView;
        public TextView  serverView;
        public  TextView   refView;
        public TextView tipView;
        public TextView timeView;

        View topBar;

        ImageView menuView;

        public OlderSalesViewHolder(View view){
            super(view);

            topBar = view.findViewById(R.id.topbar);
            menuView = (ImageView) view.findViewById(R.id.menu);
            invoiceView = (TextView) view.findViewById(R.id.invoice);
            tableView = (TextView) view.findViewById(R.id.Table);
            totalView =(TextView) view.findViewById(R.id.Total);
            amountPaidView = (TextView) view.findViewById(R.id.amtpaid);
            payTypeView =(TextView)view.findViewById(R.id.payType);
            custNameView =(TextView)view.findViewById(R.id.CustName);
            serverView =(TextView)view.findViewById(R.id.Server);
            refView   =(TextView)view.findViewById(R.id.Ref);
            tipView =  (TextView) view.findViewById(R.id.tip);
            timeView =  (TextView) view.findViewById(R.id.time);
        }
    }

    public OlderSalesAdapter(Activity activity, List<POJO_GC_EMP_CONFIG> paymentConfigs, SignInService signInService,
                             List<OLDERSALES_POJO.OlderSales> olderSales,OnOlderSalesActionListener actionListener){
            this.activity = activity;
            this.olderSales = olderSales;

            this.paymentConfigs = paymentConfigs;
            this.signInService = signInService;

            this.actionListener = actionListener;
    }

    /**
     * Each method matches one popup option, and all of them receive the holder and the position
     * read when the popup was opened.
     */
    public interface OnOlderSalesActionListener{
        void onUpdateCustomer(RecyclerView.ViewHolder viewHolder,int position);
        void onChangePayment(RecyclerView.ViewHolder viewHolder,int position);
        void onTip(RecyclerView.ViewHolder viewHolder,int position);
        void onRefund(RecyclerView.ViewHolder viewHolder,int position);
        void onPrint(RecyclerView.ViewHolder viewHolder,int position);
        void onPreview(RecyclerView.ViewHolder viewHolder,int position);
    }

    private  View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemView and menuView both carry the holder as their tag, so either view yields
                // the same holder here.
                final OlderSalesViewHolder holder = (OlderSalesViewHolder) v.getTag();
                int position = holder.getAdapterPosition();
                // Whichever of the two views was clicked becomes the popup's anchor and the view
                // that is highlighted while the popup is open.
                if(v.getId() == holder.itemView.getId()){
                      showPopupMenu(holder,position,v);
                     }

                if(v.getId() == holder.menuView.getId()){
                     showPopupMenu(holder,position,v);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final OlderSalesViewHolder holder, final int position) {
        // Even positions get white and odd positions get grey_trans, so rows 0, 1 and 2 show
        // white, grey and white; the dismiss listener in showPopupMenu applies the same rule
        // again.
        if (position %2 == 0){
            holder.topBar.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        else{
            holder.topBar.setBackgroundColor(activity.getResources().getColor(R.color.grey_trans));
        }

        holder.timeView.setText(olderSales.get(position).getClosingTime());

        holder.tipView.setText(olderSales.get(position).getTip() != null ? ""+ olderSales.get(position).getTip() : "");

        String partInvoice="";

        // A null offline invoice becomes an empty string, and in that case no suffix is added.
        String invoice = olderSales.get(position).getOfflineInvoice() == null ? "": olderSales.get(position).getOfflineInvoice();

        if(!invoice.equals("")){
            // Past five characters, substring(len-4, len-1) keeps the three characters that end
            // one before the last; for "ABC12345" (length 8) that is substring(4,7) = "234", which
            // gives the suffix "/Off234".
            if(invoice.length()>5){
                invoice = invoice.substring(invoice.length()-4,invoice.length()-1);
                partInvoice = "/Off"+invoice;
            }
            else{
                // Five characters or fewer are kept whole, so "123" gives "/Off123".
                partInvoice = "/Off"+invoice;
            }
        }
        // The suffix is shown only with a non-null invoice number: "INV9" and "/Off234" give
        // "INV9/Off234", while a null invoice number blanks the field even when an offline invoice
        // exists.
        holder.invoiceView.setText(olderSales.get(position).getInvoiceNumber() == null ? "" : (olderSales.get(position).getInvoiceNumber()+partInvoice));

        holder.tableView.setText(olderSales.get(position).getTableNumber() == null ? "" : ""+ olderSales.get(position).getTableNumber());

        // Locale.US fixes the decimal separator as a dot, and %.2f gives two decimal places, so
        // 12.5 shows as "12.50".
        holder.totalView.setText(olderSales.get(position).getGrandTotal() == null ? "" : ""+ String.format(Locale.US,"%.2f", olderSales.get(position).getGrandTotal()));
        
        holder.amountPaidView.setText(olderSales.get(position).getAmountPaid() == null ? "":""+ AppController.formatAmount((""+olderSales.get(position).getAmountPaid()),2,0));
        
        holder.payTypeView.setText(olderSales.get(position).getPaymentType() == null ? "" : ""+olderSales.get(position).getPaymentType());

        holder.custNameView.setText(olderSales.get(position).getCustomerName() == null ? "" :""+olderSales.get(position).getCustomerName());

        holder.serverView.setText(olderSales.get(position).getSalesmanId() == null ? "" : ""+olderSales.get(position).getSalesmanId());

        holder.refView.setText(olderSales.get(position).getRemInvoice() != null ? ""+olderSales.get(position).getRemInvoice() : "");
    }

    @NonNull
    @Override
    public OlderSalesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        ViewGroup viewRowGroup =  (ViewGroup) inflater.inflate(R.layout.preview_row,viewGroup,false);

        OlderSalesViewHolder viewHolder = new OlderSalesViewHolder(viewRowGroup);

        // itemView and menuView each get the holder as tag, the shared touch feedback instance and
        // their own new click listener, and that listener handles either view.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);
        viewHolder.itemView.setOnClickListener(createClickListener());

        viewHolder.menuView.setTag(viewHolder);

        viewHolder.menuView.setOnTouchListener(touchListener);

        viewHolder.menuView.setOnClickListener(createClickListener());

        return viewHolder;
    }

    /**
     * Called from the click listener with the tapped view as v. The position is the one
     * getAdapterPosition returned at that tap, and it is used both for the callbacks and for
     * restoring the background.
     */
    public void showPopupMenu(final RecyclerView.ViewHolder viewHolder, final int position, View v){
        //creating a popup menu
        PopupMenu popup = new PopupMenu(activity, v);
        //inflating menu from xml resource
        final Menu menu = popup.getMenu();
        // The options start in the enabled state defined in the oldersalesoptions resource, and
        // only the matching config entries below change that state.
        popup.getMenuInflater().inflate(R.menu.oldersalesoptions, menu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Each known option forwards the holder and position to one callback, and every
                // branch, handled or not, returns false.
                switch (item.getItemId()) {
                    case R.id.updateCustomer:
                        actionListener.onUpdateCustomer(viewHolder,position);
                        break;
                    case R.id.change_pay:
                        actionListener.onChangePayment(viewHolder,position);
                        break;
                    case R.id.tip:
                        actionListener.onTip(viewHolder,position);
                        break;
                    case R.id.refund:
                        actionListener.onRefund(viewHolder,position);
                        break;
                    case R.id.print:
                        actionListener.onPrint(viewHolder,position);
                        break;
                    case R.id.itemPreview:
                        actionListener.onPreview(viewHolder,position);
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });

        // The clicked view, either the row or the menu icon, keeps the colorPrimary tint until the
        // popup is dismissed.
        v.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));

        // enable or disable each option by the configuration for this role and branch
        for(int i =0;i< paymentConfigs.size();i++){

                // Only entries for the signed-in role and branch are applied, and all other
                // entries are skipped.
                if(paymentConfigs.get(i).getEmpRole()== signInService.getConfig1() && signInService.getBranchId() == paymentConfigs.get(i).getBranchId() ){

                    // Config ids map one-to-one to options: 20 refund, 25 tip, 391 print, 403
                    // preview, 413 change payment and 464 update customer; any other id is
                    // ignored.
                    switch (paymentConfigs.get(i).getId()){
                        case 20:
                            // An option is enabled only when its status is -1, and any other
                            // status disables it; if several matching entries share an id, the
                            // last one in the list decides.
                            popup.getMenu().findItem(R.id.refund).setEnabled(paymentConfigs.get(i).getStatus() == -1 ?  true : false);
                            break;
                        case 25:
                            popup.getMenu().findItem(R.id.tip).setEnabled(paymentConfigs.get(i).getStatus() == -1 ?  true : false);
                            break;
                        case 391:
                            popup.getMenu().findItem(R.id.print).setEnabled(paymentConfigs.get(i).getStatus() == -1 ?  true : false);
                            break;
                        case 403:
                            popup.getMenu().findItem(R.id.itemPreview).setEnabled(paymentConfigs.get(i).getStatus() == -1 ?  true : false);
                            break;
                        case 413:
                            popup.getMenu().findItem(R.id.change_pay).setEnabled(paymentConfigs.get(i).getStatus() == -1 ?  true : false);
                            break;
                        case 464:
                            popup.getMenu().findItem(R.id.updateCustomer).setEnabled(paymentConfigs.get(i).getStatus() == -1 ?  true : false);
                            break;
                        default:
                            break;
                    }
                }
               }

        // The popup is shown only after every enabled state has been set, so it opens with its
        // final states.
        popup.show();

        // On dismiss, v gets its colour back through the parity rule from onBindViewHolder, so a
        // menu icon tapped on row 3 returns to grey_trans.
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                 if (position %2 == 0){
                    v.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
                else{
                    v.setBackgroundColor(activity.getResources().getColor(R.color.grey_trans));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return olderSales != null ? olderSales.size() : 0;
    }
}
