/*
 * Contract for a text wheel source: item text by index, item count and a maximum length.
 */
package com.gartatra.wheelview;

public interface WheelAdapter {
    public String getItem(int index);

    public int getItemsCount();

    public int getMaximumLength();
}
