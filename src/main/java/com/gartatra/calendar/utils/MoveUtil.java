/*
 * Drags a view vertically, keeping its top between holdY and grabY, and reports the distance it
 * actually moved.
 */
package com.gartatra.calendar.utils;

import android.view.View;

public class MoveUtil {

    /**
     * Returns max when val is above it, min when val is below min, and val otherwise; clamp(30,
     * 50, 200) gives 50.
     */
    private static int clamp(int val, int min, int max){
        if(val<=max){
            if(val<min){
                max=min;
            }else{
                max=val;
            }
        }
        return  max;
    }


    /**
     * Example: top 60, dY 30, holdY 50 gives newTop 50 and an offset of -10, so it returns 10, the
     * part of dY used.
     */
    public static int move(View view, int dY, int holdY, int grabY){
        int top = view.getTop();
        // new top, clamped between holdY and grabY
        int newTop = clamp(top-dY,holdY,grabY);
        // final translation
        int translation = newTop - top;
        view.offsetTopAndBottom(translation);
        return -translation;
    }
}
