/*
 * Vertical wheel picker: a LinearLayout that shows the current item with visibleItems / 2
 * neighbours on each side. It rebuilds its child views from the adapter whenever the adapter, the
 * visible count, the cyclic flag or the current item changes. Every setter funnels into
 * buildItems, which clears the children and asks the adapter for one view per slot, reusing
 * earlier item views as convert views and filling slots outside the data with empty items.
 * onTouchEvent turns a drag into whole-item steps and applies them through setCurrentItem, so
 * change listeners fire, and brackets each drag with scroll-start and scroll-finish callbacks.
 */
package com.gartatra.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gartatra.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：竖排显示当前项及其前后各 visibleItems / 2 项，上下拖动切换当前项。
 */
public class WheelView extends LinearLayout {

    /**
     * buildItems builds visibleItems / 2 * 2 + 1 slots, so an even count such as 4 still gives 5
     * rows (2 above, the current one, 2 below); getItemHeight also uses it as a divisor in its
     * fallback.
     */
    private int visibleItems = 5;
    private WheelViewAdapter viewAdapter;
    private boolean isCyclic = false;
    /**
     * Index into the adapter's items; setCurrentItem wraps it into 0..count-1 in cyclic mode and
     * rejects out-of-range values otherwise, and it stays 0 until one is set.
     */
    private int currentItem = 0;

    // 当前显示的条目（用于复用）
    private List<View> itemViews = new ArrayList<>();

    private List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * Y of the last point already turned into steps; it moves by whole item heights, so leftover
     * drag distance carries over to the next move event.
     */
    private float lastTouchedY;
    /**
     * Set from the first ACTION_MOVE of a drag until ACTION_UP or ACTION_CANCEL, so
     * onScrollingStarted fires once per drag.
     */
    private boolean isScrollingPerformed;

    /**
     * Orientation and gravity are fixed here, stacking the slots top to bottom and centring them
     * horizontally.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        buildItems();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；循环时越界的下标（如 -1）绕到另一端，否则忽略
     */
    public void setCurrentItem(int index) {
        // With no adapter or no data there is nothing to select, and for count 0 the modulo below
        // would divide by zero.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // The double modulo keeps negatives in range: with count 10, index -1 gives (-1 %
                // 10 + 10) % 10 = 9, and index 12 gives 2.
                index = (index % count + count) % count;
            } else {
                return;
            }
        }
        int old = currentItem;
        currentItem = index;
        // The views are rebuilt even when the index is unchanged, but listeners hear only of a
        // real change, with the old and new index.
        buildItems();
        if (old != currentItem) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    // 重新生成显示的条目
    private void buildItems() {
        // The old item views become a pool of convert views that are handed back to the adapter in
        // order; only adapter-backed rows enter the new list, so empty placeholders are not
        // reused.
        List<View> recycle = itemViews;
        itemViews = new ArrayList<>();
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = visibleItems / 2;
        // Example with visibleItems 5, currentItem 0, not cyclic: i runs from -2 to 2, the first
        // two slots get empty items and the rest show items 0, 1 and 2.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (isCyclic && count > 0) {
                // In cyclic mode every slot wraps into range, so near the ends the neighbours come
                // from the other end of the list; count > 0 avoids a modulo by zero.
                index = (i % count + count) % count;
            }
            View view;
            if (index >= 0 && index < count) {
                view = viewAdapter.getItem(index, recycle.isEmpty() ? null : recycle.remove(0), this);
                itemViews.add(view);
            } else {
                view = viewAdapter.getEmptyItem(null, this);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Height of one row: the first child's laid-out height, or else an even share of the wheel's
     * height, or else 1, so the division in onTouchEvent is never by zero.
     */
    private int getItemHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        if (getHeight() > 0 && visibleItems > 0) {
            return getHeight() / visibleItems;
        }
        return 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled or without an adapter, so the event is consumed here
        // either way.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // 手指上移一项的高度，当前项加一
                int itemHeight = getItemHeight();
                // The cast truncates toward zero: with itemHeight 40, a drag up of 95 px gives 2
                // steps and a drag down of 30 px gives 0, so only full rows move the wheel.
                int steps = (int) ((lastTouchedY - event.getY()) / itemHeight);
                if (steps != 0) {
                    // Only the distance used up is taken off, leaving the 15 px remainder of that
                    // example to count toward the next step.
                    lastTouchedY -= steps * itemHeight;
                    int next = currentItem + steps;
                    if (!isCyclic) {
                        // Non-cyclic drags are clamped to the first or last item rather than being
                        // dropped by setCurrentItem, so a long drag stops on an end item.
                        next = Math.max(0, Math.min(next, viewAdapter.getItemsCount() - 1));
                    }
                    setCurrentItem(next);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
