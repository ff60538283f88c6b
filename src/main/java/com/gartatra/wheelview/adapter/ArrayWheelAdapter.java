/*
 * Serves the elements of a generic array as wheel item text; the item count is always the array
 * length.
 */
package com.gartatra.wheelview.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    public CharSequence getItemText(int index) {
        // An index outside the array returns null instead of throwing; CharSequence items are
        // returned as they are, and any other item goes through toString.
        if(index >= 0 && index < this.items.length) {
            Object item = this.items[index];
            return item instanceof CharSequence ? (CharSequence) item : item.toString();
        } else {
            return null;
        }
    }

    public int getItemsCount() {
        return this.items.length;
    }
}
