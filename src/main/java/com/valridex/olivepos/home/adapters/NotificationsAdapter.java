/*
 * Lists notifications as rows that show each message and its creation time. Rows are inflated with
 * the constructor's context and filled by position in onBindViewHolder, and no click handling is
 * attached.
 */
package com.valridex.olivepos.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.wrappers.NotificaitonsPOJO;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    private Context context;
    /**
     * Must be non-null, because getItemCount calls size() on it with no null check.
     */
    private List<NotificaitonsPOJO> notifications;

    public NotificationsAdapter(Context context, List<NotificaitonsPOJO> notifications){
            this.context = context;
            this.notifications = notifications;
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder
    {
        private TextView messageView;
        private TextView timeView;

        NotificationViewHolder(View view){
            super(view);
            messageView =   (TextView) view.findViewById(R.id.notification_message);
            timeView =   (TextView) view.findViewById(R.id.notification_time);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int i) {
        final NotificaitonsPOJO notificationPojo = notifications.get(i);
        holder.messageView.setText(notificationPojo.getMessage());
        // getCreatedAt is shown exactly as returned, with no formatting here.
        holder.timeView.setText(notificationPojo.getCreatedAt());
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with false uses the parent's layout params without attaching the
        // view, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.notification_list_item_design, viewGroup,false);
        return  new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
