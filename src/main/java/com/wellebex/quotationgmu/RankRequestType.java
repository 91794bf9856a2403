package com.wellebex.quotationgmu;

enum RankRequestType {
  /**
   * The request type that triggered a load is part of the reply-matching flag and chooses how the
   * table is refreshed.
   */
  General,//行情
  Sort,//排序
  TurnPage,//翻页
  TimeRefresh,//时间刷新
  HandRefresh,//手动刷新
  SwitchMarket;//市场切换
}
