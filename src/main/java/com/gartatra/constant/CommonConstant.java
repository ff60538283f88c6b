package com.gartatra.constant;

/**
 * 共通文字列定数管理用クラス
 *     0X 导航 01:日程 02:日历 03:类型
 *     1X 数据
 *            11 日程表書く状態
 *     9X 状态
 *            91 日付選べる
 *            92 時刻選べる
 *
 */

public class CommonConstant {

    /**
     * 時間ビューの識別コード
     */
    public  static final String TIME_VIEW_ID = "01";
    /**
     * 日历ビューの識別コード
     */
    public  static final String CALENDAR_VIEW_ID = "02";
    /**
     * 種類ビューの識別コード
     */
    public  static final String TYPE_VIEW_ID = "03";
    /**
     * 日付選べる状態のコード
     */
    public  static final String DATA_CHOOSE_VIEW_ID = "91";
    /**
     * 時刻選べる状態のコード
     */
    public  static final String TIME_CHOOSE_VIEW_ID = "92";
    /**
     * 日程表書く状態のコード
     */
    public  static final String DAY_OF_EVENTS_VIEW_ID = "11";


}
