/*
 * Callback for a wheel's value change, taking the wheel, its old value and its new value.
 */
package com.gartatra.wheelview;

/**
 * 滚轮变更消息接口
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
