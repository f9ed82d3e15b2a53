/*
 * Mutable pair of int bounds, both 0 until set; nothing checks that start is at most end.
 */
package com.valridex.olivepos.orders.items;

public class Range {

     int start;
     int end;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
