/*
 * Callback pair for the start and end of a wheel's scroll, each taking the wheel.
 */
package com.gartatra.wheelview;

/**
 * 滚轮 - 滚动 - 消息接口
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
