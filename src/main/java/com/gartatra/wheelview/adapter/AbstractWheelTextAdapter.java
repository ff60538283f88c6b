/*
 * Base adapter for text wheels: builds each row either as a bare TextView or by inflating a layout
 * and finding a TextView inside it, fills it with the subclass's getItemText, and applies common
 * styling. getItem and getEmptyItem share getView and getTextView, so the two resource ids given
 * to the constructor decide how every row is created and where its text goes. configureTextView is
 * the last step on each row, so subclasses can restyle the row after it.
 */
package com.gartatra.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮适配器的基类：每项是一个 TextView，文字由 getItemText 给出。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 不用布局，直接生成 TextView */
    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /**
     * Passed to TextView.setTextSize, which reads the value as scaled pixels.
     */
    private static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;

    // 条目布局及其中 TextView 的 id
    protected int itemResourceId;
    /**
     * 0 means the row view itself is the TextView; any other value is looked up with findViewById
     * inside the inflated row.
     */
    protected int itemTextResourceId;

    private int textSize = DEFAULT_TEXT_SIZE;

    private List<DataSetObserver> datasetObservers = new LinkedList<>();

    protected AbstractWheelTextAdapter(Context context) {
        // Default form: each row is a plain TextView, with no layout and no inner id.
        this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..getItemsCount()-1 yield null instead of a row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(parent);
        }
        TextView textView = getTextView(convertView);
        CharSequence text = getItemText(index);
        // A null text from the subclass is shown as an empty row rather than passed to setText.
        textView.setText(text == null ? "" : text);
        // Styling runs after the text on every call, reused convert views included, so each row
        // reflects textSize as it is at bind time.
        configureTextView(textView);
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(parent);
        }
        TextView textView = getTextView(convertView);
        // Empty rows are built and styled like data rows, so they are laid out the same way in the
        // wheel.
        textView.setText("");
        configureTextView(textView);
        return convertView;
    }

    /**
     * 设置条目文字的样式
     */
    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    private View getView(ViewGroup parent) {
        // TEXT_VIEW_ITEM_RESOURCE (-1) selects a plain TextView; otherwise the layout is inflated
        // with attachToRoot false, and the caller adds it with its own layout params.
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            return new TextView(context);
        }
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId == 0) {
            return (TextView) view;
        }
        return (TextView) view.findViewById(itemTextResourceId);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}
