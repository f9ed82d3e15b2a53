package com.valridex.olivepos.orders.items;

/**
 * the place of one item in the split screen: its group (seat) index and its index in that group.
 */
public class ItemPosition {

    private final int group;
    private final int item;

    public ItemPosition(int group, int item) {
        this.group = group;
        this.item = item;
    }

    public int getGroup() { return group; }

    public int getItem() { return item; }
}
