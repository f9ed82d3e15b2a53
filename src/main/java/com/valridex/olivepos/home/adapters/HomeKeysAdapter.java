/*
 * Shows home-screen keys as sized tiles with an icon and a title, and reports taps to an
 * OnHomeKeyClickListener. onCreateViewHolder sizes each tile from the display, tags the row with
 * its holder and subscribes to the row's clicks through RxBinding with a two-second throttle. Each
 * click that passes the throttle goes to handleClick, which looks up the holder's current
 * position. onBindViewHolder picks the icon from the key's numeric code and sets the title, and
 * setHomeKeys swaps the whole list and redraws it.
 */
package com.valridex.olivepos.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.HomeKeysModal;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeKeysAdapter extends RecyclerView.Adapter<HomeKeysAdapter.HomeKeyViewHolder> {

    private Activity activity;
    private List<HomeKeysModal> homeKeys;
    OnHomeKeyClickListener listener;

    TouchFeedbackListener touchListener =  new TouchFeedbackListener();

    public HomeKeysAdapter(Activity activity, List<HomeKeysModal> homeKeys,OnHomeKeyClickListener listener){
        this.activity = activity;
        this.homeKeys = homeKeys;
        this. listener = listener;
    }

    public static class HomeKeyViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;

        ImageView picView;

        public HomeKeyViewHolder(View view){
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            picView = (ImageView) view.findViewById(R.id.pic);
        }
    }

    public interface OnHomeKeyClickListener{
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private void handleClick(HomeKeyViewHolder v, Object clickListener){
        // The itemView's tag is the very holder passed in as v, set in onCreateViewHolder, so both
        // refer to one itemView and the id check below passes for each click.
        final HomeKeyViewHolder holder = (HomeKeyViewHolder)  v.itemView.getTag();
        // The position is read when the click arrives, so it reflects the row's place after any
        // changes to the list.
        int position = holder.getAdapterPosition();

        if (v.itemView.getId() ==   holder.itemView.getId()){
            listener.onItemClick((RecyclerView.ViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeKeyViewHolder holder, final int position) {

        // pick the icon from the key's type code
        switch (homeKeys.get(position).getImageResId()) {
            // Codes 1 and 2 share one icon, and a code with no case leaves picView unchanged.
            case 1:
            case 2:
                holder.picView.setImageResource(R.drawable.ic_dine_in);
                break;

            case 8:
                holder.picView.setImageResource(R.drawable.ic_take_away);
                break;

            case 6:
                holder.picView.setImageResource(R.drawable.ic_delivery);
                break;
        }

        holder.nameView.setText(homeKeys.get(position).getTitle());
    }

    @NonNull
    @Override
    public HomeKeyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        ViewGroup viewRowGroup =  (ViewGroup) layoutInflater.inflate(R.layout.row_home_main_rview, viewGroup, false);

        final HomeKeyViewHolder homeKeyViewHolder = new HomeKeyViewHolder(viewRowGroup);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Tile width and height are fractions of the display's width and height, truncated to int;
        // on a 1280x800 display the width is 1280/4.5 = 284 and the height is 800/2.5 = 320.
        int itemwd = (int) (wm.getDefaultDisplay().getWidth() / 4.5);
        int itemhgt = (int) (wm.getDefaultDisplay().getHeight() / 2.5);
        // The height is capped at the width, so a tile is never taller than it is wide; in the
        // 1280x800 case the height drops from 320 to 284, which gives a 284x284 tile.
        if (itemhgt > itemwd){
            itemhgt = itemwd;
        }

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemwd,itemhgt);
        // Margins are in pixels: 10 on the left and right, none on the top and bottom.
        lp.setMargins(10,0,10,0);

        viewRowGroup.setLayoutParams(lp);

        homeKeyViewHolder.itemView.setTag(homeKeyViewHolder);

        homeKeyViewHolder.itemView.setOnTouchListener(touchListener);

        // The subscription is made once per holder when it is created, so rebinding a recycled
        // holder adds no further subscriptions.
        RxView
                .clicks(homeKeyViewHolder.itemView)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(clickListener -> {
                    this.handleClick(homeKeyViewHolder, clickListener);
                });


        return homeKeyViewHolder;
     }

    public void setHomeKeys(List<HomeKeysModal> homeKeys) {
        // A null list is allowed, because getItemCount then reports zero items.
        this.homeKeys = homeKeys;

        // The whole list is replaced without a per-item comparison, so every visible row is
        // rebound.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return homeKeys != null ? homeKeys.size() : 0;
    }
}
