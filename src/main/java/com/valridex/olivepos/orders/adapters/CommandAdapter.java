/*
 * Binds OrderSummary entries as command tiles and decides, for each tile, whether it is active.
 * The decision is stored in the entry's discount field as -1 (active) or 0 (inactive).
 * onBindViewHolder works out that flag from the employee configs, then the general configs, then
 * the column count. The click listener reads the flag back, so only active tiles reach
 * OnItemClickListener, and the text colour follows the same flag. onCreateViewHolder sizes each
 * row so that rows of three tiles together fill itemHeight.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;

public class CommandAdapter extends RecyclerView.Adapter<CommandAdapter.CommandViewHolder> {

    // define an on item click listener property
    OnItemClickListener listener;
    /**
     * Each employee config is matched against an item by role to the item's count and by id to the
     * item's status.
     */
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    List<POJO_GC_CONFIG> configs;
    List<OrderSummary> items;
    private Context context;
    SignInService signInService;

    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    /**
     * Compared with 2 and 3 during binding to switch off tiles with certain statuses.
     */
    int columns = 0;
    /**
     * The total height that onCreateViewHolder divides among the rows of tiles.
     */
    int itemHeight = 500;

    //constructor with Listener as a param
    public CommandAdapter(Context context, int itemHeight, int columns, List<POJO_GC_EMP_CONFIG> employeeConfigs, List<POJO_GC_CONFIG> configs, List<OrderSummary> items, OnItemClickListener listener) {

        this.context = context;
        this.columns = columns;
        this.itemHeight = itemHeight;
        this.employeeConfigs = employeeConfigs;
        this.configs = configs;
        this.items = items;
        // Sign-in data is loaded once, when the adapter is built. Its branch and company ids
        // select the matching general config during binding.
        signInService = AppController.getInstance().loadLoginData();
        // init our listener property
        this.listener = listener;
    }

    /**
     * The tag set in onCreateViewHolder supplies the holder. Only tiles whose last bind left the
     * flag at -1 are passed to the listener, so inactive tiles ignore taps.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommandAdapter.CommandViewHolder holder = (CommandAdapter.CommandViewHolder) view.getTag();
                int pos = holder.getAdapterPosition();
                if (view.getId() == holder.itemView.getId() && items.get(pos).getDiscount() == -1)
                    listener.onItemClick(holder, pos);
            }
        };
    }

    @Override
    public void onBindViewHolder(CommandViewHolder holder, int position) {

        // The first employee config matching both role and status decides the flag, and statuses
        // 506 and 478 invert that decision. For example, a config status of -1 with item status
        // 100 gives -1 (active), while the same config with item status 506 gives 0. When no
        // config matches, the flag keeps its earlier value.
        int j = 0;
        while (j < employeeConfigs.size()) {
            if (employeeConfigs.get(j).getEmpRole() == items.get(position).getCount() && employeeConfigs.get(j).getId() == items.get(position).getStatus()) {
                if (employeeConfigs.get(j).getStatus() == -1) {
                    if(items.get(position).getStatus() == 506 || items.get(position).getStatus() == 478) {
                        items.get(position).setDiscount(0);
                    } else {  items.get(position).setDiscount(-1); }
                } else {
                    if(items.get(position).getStatus() == 506 || items.get(position).getStatus() == 478) {
                        items.get(position).setDiscount(-1);
                    } else {  items.get(position).setDiscount(0); }
                }
                break;
            } else {
                j++;
            }
        }

        String tableName = items.get(position).getNote() + "";
        holder.nameView.setText(tableName);
        if (items.get(position).getStatus() == 376 && items.get(position).getDiscount() == -1) {
            for (int i1 = 0; i1 < configs.size(); i1++) {
                if (configs.get(i1).getLine() == 172 && configs.get(i1).getBranchId() == signInService.getBranchId() && configs.get(i1).getBrandId() == signInService.getCompanyId()) {
                    if (configs.get(i1).getNumber() == -1) {
                        items.get(position).setDiscount(-1);
                    } else {
                        items.get(position).setDiscount(0);
                    }
                    break;
                }
            }
        }
        // These column rules run last and override everything above. Status 20 is switched off
        // unless there are 2 columns, statuses 15 and 41 are switched off at 2 columns, and status
        // 398 is switched off at 3 columns.
        if(items.get(position).getStatus() == 20 && columns !=2) {
            items.get(position).setDiscount(0);
        }
        if(items.get(position).getStatus() == 15 && columns ==2) {
            items.get(position).setDiscount(0);
        }
        if(items.get(position).getStatus() == 398 && columns ==3) {
            items.get(position).setDiscount(0);
        }
        if(items.get(position).getStatus() == 41 && columns ==2) {
            items.get(position).setDiscount(0);
        }

        // Holders are reused, so every tile that is not red gets its saved default background
        // back. Otherwise a recycled red tile would stay red.
        if(items.get(position).getStatus() == 18 && items.get(position).getDiscount() == -1 && items.get(position).getSeats() == -1) {
            holder.itemView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorRed)));
        } else {
            holder.itemView.setBackground(holder.defaultBg);
        }
        if(items.get(position).getStatus() == 18) {
            // The inner background of a status 18 tile depends only on whether seats is -1.
            holder.background.setBackgroundResource(items.get(position).getSeats() == -1 ? R.drawable.offline_red_bg : R.drawable.cmd_item_row);
        } else {
            holder.background.setBackgroundResource(R.drawable.cmd_item_row);
        }

        // Active tiles get blue text; inactive tiles get the shadow colour.
        holder.nameView.setTextColor(items.get(position).getDiscount() == -1 ? context.getResources().getColor(R.color.colorBlue) : context.getResources().getColor(R.color.cardview_shadow_start_color));
    }

    @Override
    public CommandAdapter.CommandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewGroup inflateItem = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.cmd_dialog_row, parent, false);
        CommandAdapter.CommandViewHolder viewHolder = new CommandAdapter.CommandViewHolder(inflateItem);

        viewHolder.background.setBackgroundResource(R.drawable.cmd_item_row);

        // adjust row height according to return list
        int rows = (items.size()/3);
        int reminded = items.size()%3;

        if(reminded != 0)  rows = rows+1;

        int rowH = (itemHeight / rows);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowH);
        inflateItem.setLayoutParams(params);

        // The tag lets the shared click handler get from the clicked view back to its holder.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);
        viewHolder.itemView.setOnClickListener(createClickListener());
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return items != null ? items.size() : 0;
    }

    // --------------- INTERNAL CLASS FOR VIEW HOLDER ---------------
    public static class CommandViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        View background;
        /**
         * Captured when the row is inflated, so binding can restore it after a red highlight.
         */
        Drawable defaultBg;

        public CommandViewHolder(View v) {
            super(v);
            defaultBg = v.getBackground();
            nameView = (TextView ) v.findViewById(R.id.name);
            background = itemView.findViewById(R.id.mainBg);
        }

    }

    /**
     * Receives the tapped holder and its current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
