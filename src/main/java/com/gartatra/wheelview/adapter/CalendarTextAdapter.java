/*
 * Text adapter for the date, hour and minute wheels: rows come from the item_wheel_text layout,
 * and each row's text is a list entry followed by the label. The row whose index matches the one
 * given to the constructor gets maxsize, and every other row gets minsize. Each TextView it has
 * styled is remembered, so callers can change sizes later.
 */
package com.gartatra.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期、小时、分钟滚轮的适配器。每项文字后接 label；初始选中项用大字，其余用小字。
 */
public class CalendarTextAdapter extends AbstractWheelTextAdapter {
    private List<String> list;
    private int currentItem;
    private int maxsize;
    private int minsize;
    private String label = "";
    // 已生成的条目 TextView，供调用方调整字号
    private ArrayList<View> textViews = new ArrayList<View>();

    public CalendarTextAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
        super(context, R.layout.item_wheel_text, R.id.tempValue);
        this.list = list;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // super.getItem has already applied the default text size; the size set below replaces it
        // because it runs afterwards.
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView) view.findViewById(R.id.tempValue);
        // The contains check keeps a reused convert view from being listed twice.
        if (!textViews.contains(textView)) {
            textViews.add(textView);
        }
        // Compares against this adapter's own currentItem, which is set only in the constructor,
        // not the wheel's current item.
        if (index == currentItem) {
            textView.setTextSize(maxsize);
        } else {
            textView.setTextSize(minsize);
        }
        return view;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public String getItemText(int index) {
        // The label is appended to every entry, e.g. entry "05" with label "时" shows "05时".
        return list.get(index) + label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<View> getTextViews() {
        return textViews;
    }
}
