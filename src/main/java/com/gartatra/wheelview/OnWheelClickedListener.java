package com.gartatra.wheelview;

/**
 * 滚轮 - 单击 - 消息接口
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
