/*
 * Kinds of information a stock detail screen can request; the parsers below branch on News, Notice
 * and StudyReport.
 */
package com.wellebex.stockdetailgmu.info;

/**
 * 盘口资讯类型
 */

public enum InfoType {

    News, Notice, StudyReport, Means, Finals, RecommendStock, Quote, FundFlow, FansiF10,
    FansiFundNotice,
    FansiFundF10,
    FansiNews,
    FansiNotice, FansiStudyReport,usNews,HSh5News,HSh5Notice,HSh5Study, other;

}
