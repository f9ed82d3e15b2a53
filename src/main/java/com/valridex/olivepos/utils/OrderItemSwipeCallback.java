/*
 * Handles swipes on take-away order rows so that only each row's foreground layout slides,
 * uncovering one of two background layouts beneath it. Each callback finds the row's item in the
 * static TakeAwayItemAdapter.getCurrentItems list by adapter position and acts only when that
 * item's modifier group is null or 0. Rows with any other value are neither moved nor reported. A
 * completed swipe resets the foreground and hands the view holder, direction and position to the
 * SwipeListener given at construction.
 */
package com.valridex.olivepos.utils;

import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.items.OrderItem;

import java.util.List;

public class OrderItemSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public interface SwipeListener
    {
        /**
         * Receives the adapter position read before the foreground was reset.
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder,int direction, int position);
    }

    private SwipeListener listener;
    public OrderItemSwipeCallback(int dragDirs, int swipeDirs,SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when a gesture ends; position -1 and an empty or missing list are
        // also skipped before indexing.
        if(viewHolder != null){
            int position = viewHolder.getAdapterPosition();
            List<OrderItem> currentGroup = TakeAwayItemAdapter.getCurrentItems();
            if(position != -1 &&
                    currentGroup != null &&
                    currentGroup.size() != 0 &&
                    (TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == null ||
                            TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == 0 )){
                RelativeLayout foregroundLayout = ((TakeAwayItemAdapter.TakeAwayItemViewHolder) viewHolder).foregroundLayout;
                // Applies default selection handling to the foreground only, so the backgrounds
                // stay in place.
                getDefaultUIUtil().onSelected(foregroundLayout);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if(position != -1 &&
                (TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == null ||
                        TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == 0 )){
            RelativeLayout foregroundLayout = ((TakeAwayItemAdapter.TakeAwayItemViewHolder) viewHolder).foregroundLayout;
            getDefaultUIUtil().clearView(foregroundLayout);
            // Called after the foreground is reset, so the listener sees the row at rest.
            listener.onSwiped(viewHolder,direction,position);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs for any row whose interaction ends, whatever its modifier group, and returns the
        // foreground to rest.
        RelativeLayout foregroundLayout = ((TakeAwayItemAdapter.TakeAwayItemViewHolder) viewHolder).foregroundLayout;
        getDefaultUIUtil().clearView(foregroundLayout);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();

        if(position != -1 &&
                (TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == null ||
                        TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == 0 )){
            TakeAwayItemAdapter.TakeAwayItemViewHolder view = (TakeAwayItemAdapter.TakeAwayItemViewHolder)viewHolder;
            View removeIndicators = view.remarkBackgroundLayout;
            View editIndicators = view.backgroundLayout;

            RelativeLayout foreGroundView = view.foregroundLayout;
            // A positive dX is a rightward swipe and shows remarkBackgroundLayout; zero or
            // leftward shows backgroundLayout, e.g. dX 0 at the start of a drag shows
            // backgroundLayout.
            if(dX > 0){
                removeIndicators.setVisibility(View.VISIBLE);
                editIndicators.setVisibility(View.GONE);
            }
            else{
                removeIndicators.setVisibility(View.GONE);
                editIndicators.setVisibility(View.VISIBLE);

            }
            // Only the foreground is translated; super.onChildDraw is never called, so the item
            // view itself stays in place.
            getDefaultUIUtil().onDraw(c, recyclerView, foreGroundView, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        if(position != -1 &&
                (TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == null ||
                        TakeAwayItemAdapter.getCurrentItems().get(position).getModifierGroup() == 0 )){
            RelativeLayout foregroundLayout = ((TakeAwayItemAdapter.TakeAwayItemViewHolder) viewHolder).foregroundLayout;
            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundLayout, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts every move request, though nothing here changes the item order.
        return true;
    }


}
