/*
 * Public-field holder for one alert signal; both fields start null.
 */
package com.wellebex.mystockgmu;

/**
 * 预警服务给出的个股信号：指标或形态，以及买卖方向（1 买 2 卖）
 */
public class IndexPattern {
    public String pattern;
    public String entrust_bs;
}
