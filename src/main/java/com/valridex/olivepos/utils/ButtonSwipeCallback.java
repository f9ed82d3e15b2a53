/*
 * Reveals a strip of colored, tappable buttons beneath a RecyclerView row as it is swiped left,
 * and routes taps on them to listeners. While a row is dragged, onChildDraw asks the subclass for
 * that position's buttons once, caches them, scales the drag to the total button width and paints
 * the buttons into the uncovered strip. When the swipe completes, onSwiped marks that row as open
 * and picks its buttons. The touch listener then sends taps inside the open row to the gesture
 * detector, and a touch outside it closes the row by rebinding it.
 */
package com.valridex.olivepos.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class ButtonSwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Adapter position of the row currently swiped open, or -1 when none.
     */
    private int swipedPos = -1;
    /**
     * Recomputed by onSwiped as half the total button width, e.g. 0.5 * 2 buttons * 270 = 270.
     */
    private float threshold = 0.5f;
    /**
     * Static, so every instance shares it and the most recent constructor call sets it for all.
     */
    public static int buttonWidth = 90;
    private Context context;
    private List<UnderlayButton> buttons;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    private Map<Integer, List<UnderlayButton>> buttonsBuffer;
    private Queue<Integer> recoverQueue;

    public ButtonSwipeCallback(Context context, int width, RecyclerView recyclerView) {
        // no drag, swipe to the left only
        super(0, 4);
        this.context = context;
        this.recyclerView = recyclerView;
        buttons = new ArrayList<>();
        gestureDetector = new GestureDetector(context, gestureListener);
        this.recyclerView.setOnTouchListener(touchListener);
        // One button's width is a quarter of the given width, e.g. 1080 gives 270.
        buttonWidth = width/4;

        buttonsBuffer = new HashMap<>();

        // The queue refuses a position it already holds, so each row is rebound at most once per
        // drain.
        recoverQueue = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer o) {
                if (contains(o))
                    return false;
                else
                    return super.add(o);
            }
        };

        attachToRecyclerView();
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Tries the open row's buttons in order and stops at the first whose last drawn region
            // contains the tap.
            for (UnderlayButton button : buttons)
                if (button.handleClick(e.getX(), e.getY()))
                    break;
            return true;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (swipedPos < 0) return false;
            Point point = new Point((int) e.getRawX(), (int) e.getRawY());

            RecyclerView.ViewHolder swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
            // The open row is no longer laid out, e.g. scrolled away, so it is queued for closing
            // and the open state is dropped.
            if (swipedViewHolder == null) {
                recoverQueue.add(swipedPos);
                swipedPos = -1;
                recoverQueuedItems();
                return false;
            }
            View swipedItem = swipedViewHolder.itemView;
            Rect rect = new Rect();
            swipedItem.getGlobalVisibleRect(rect);

            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_MOVE) {
                // Raw coordinates and the global visible rect are both in screen space; only the
                // vertical band is checked, so any x within the row's height counts as inside.
                if (rect.top < point.y && rect.bottom > point.y)
                    gestureDetector.onTouchEvent(e);
                else {
                    recoverQueue.add(swipedPos);
                    swipedPos = -1;
                    recoverQueuedItems();
                }
            }
            // Returning false leaves every touch to the RecyclerView's normal handling; this
            // listener only observes.
            return false;
        }
    };

    private int dpToPx(int dp) {
        // Scales by horizontal dpi over the 160 dpi baseline, e.g. 18 dp at 320 xdpi gives 36 px.
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buttons, int pos, float dX) {
        float right = itemView.getRight();
        // dX is negative for a left swipe, so this is a positive per-button width, e.g. dX -540
        // with 2 buttons gives 270; buttons are then placed from the right edge leftward.
        float dButtonWidth = -1 * dX / buttons.size();

        for (UnderlayButton button : buttons) {
            float left = right - dButtonWidth;
            button.draw(
                    c,
                    new RectF(left, itemView.getTop(), right, itemView.getBottom()),
                    pos
            );

            right = left;
        }
    }

    private synchronized void recoverQueuedItems() {
        while (!recoverQueue.isEmpty()) {
            int pos = recoverQueue.poll();
            if (pos > -1) {
                // Rebinding redraws the row at rest, which closes its strip; -1 entries, queued
                // when no row was open, are skipped.
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
        int pos = viewHolder.getAdapterPosition();

        if (swipedPos != pos)
            recoverQueue.add(swipedPos);

        swipedPos = pos;

        // Uses the buttons built while this row was drawn; otherwise the current list is emptied
        // and the row has nothing tappable.
        if (buttonsBuffer.containsKey(swipedPos)) {
            buttons = buttonsBuffer.get(swipedPos);
        }
        else {
            buttons.clear();
        }

        // Emptying the cache makes the next drag of any row rebuild its buttons.
        buttonsBuffer.clear();
        threshold = 0.5f * buttons.size() * buttonWidth;

        recoverQueuedItems();
    }
    public void attachToRecyclerView(){
        new ItemTouchHelper(this).attachToRecyclerView(this.recyclerView);
    }
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) { return false; }
    @Override public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) { return threshold; }
    @Override public float getSwipeEscapeVelocity(float defaultValue) { return defaultValue * 0.1f; }
    @Override public float getSwipeVelocityThreshold(float defaultValue) { return defaultValue * 5; }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        View itemView = viewHolder.itemView;

        // A negative position clears swipedPos and skips all drawing, including the call to
        // super.onChildDraw.
        if (pos < 0) {
            swipedPos = pos;
            return;
        }

        // swipe action state
        if (actionState == 1) {
            if (dX < 0) {
                List<UnderlayButton> buffer = new ArrayList<>();

                if (!buttonsBuffer.containsKey(pos)) {
                    instantiateUnderlayButton(viewHolder, buffer);
                    buttonsBuffer.put(pos, buffer);
                }
                else {
                    buffer = buttonsBuffer.get(pos);
                }

                // Maps a full-width drag onto the total button width, e.g. dX -1080 on a 1080-wide
                // row with 2 buttons of 270 gives -540; super receives the scaled value, so the
                // row moves only that far.
                float translationX = dX * buffer.size() * buttonWidth / itemView.getWidth();
                dX = translationX;
                drawButtons(c, itemView, buffer, pos, translationX);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public class UnderlayButton {
        private String title;
        private int color;
        private RectF clickRegion;
        private UnderlayButtonListener listener;
        private int position;
        private int buttonIndex;

        public UnderlayButton(String title, int index, int color, UnderlayButtonListener listener) {
            this.title = title;
            this.buttonIndex = index;
            this.color = color;
            this.listener = listener;
        }

        /**
         * clickRegion is set only in draw, so a button cannot be hit before it has been drawn
         * once.
         */
        public boolean handleClick(float x, float y) {
            if (clickRegion != null && clickRegion.contains(x, y)) {
                listener.onClick(position);
                return true;
            }

            return false;
        }

        public void draw(Canvas canvas, RectF rect, int pos) {
            Paint paint = new Paint();

            // Draw background
            paint.setColor(color);
            canvas.drawRect(rect, paint);

            // Draw Text
            paint.setColor(Color.WHITE);
            paint.setTextSize(dpToPx(18));

            Rect r = new Rect();
            float cHeight = rect.height();
            float cWidth = rect.width();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(title, 0, title.length(), r);
            // Subtracting r.left and r.bottom removes glyph offsets; e.g. a 270 by 120 rect with
            // 100 by 40 bounds at zero offsets puts the text at x 85 and baseline 80.
            float x = cWidth / 2f - r.width() / 2f - r.left;
            float y = cHeight / 2f + r.height() / 2f - r.bottom;
            canvas.drawText(title, rect.left + x, rect.top + y, paint);

            clickRegion = rect;
            this.position = pos;
        }
    }

    public interface UnderlayButtonListener {
        void onClick(int pos);
    }
}
