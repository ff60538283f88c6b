/*
 * Item decoration that, in mode 0, draws a horizontal line below each row except the last. The
 * line may be solid or dashed. getItemOffsets reserves `thickness` pixels under each row, and
 * onDraw strokes the line through the middle of that gap. Any other mode reserves no space and
 * draws nothing.
 */
package com.gartatra.ui;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：行与行之间画一条横线（mode 0）
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int mode;
    private int thickness;
    private Paint paint;

    /**
     * @param mode      0 横向分割线
     * @param color     线的颜色
     * @param thickness 线的粗细(px)
     * @param dashWidth 虚线的实线长度(px)
     * @param dashGap   虚线的间隔(px)，0 为实线
     */
    public RecyclerViewItemDecoration(int mode, int color, int thickness, int dashWidth, int dashGap) {
        this.mode = mode;
        this.thickness = thickness;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        // A dash pattern is used only when dashGap is above 0. With 4 and 2, the line draws 4 px
        // on and 2 px off.
        if (dashGap > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 最后一行下面不画线
        if (mode == 0 && parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, thickness);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mode != 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop skips the last attached child, matching the missing offset after the last row.
        // That child is the last on screen, not always the last adapter item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The stroke is centred on y. With a bottom of 100, margin 0 and thickness 2, y is 101
            // and the line covers 100 to 102, exactly the reserved gap.
            float y = child.getBottom() + params.bottomMargin + thickness / 2f;
            c.drawLine(left, y, right, y, paint);
        }
    }
}
