/*
 * Holds a count card's total uses and the uses already consumed.
 */
package com.sylalin.dessert.dao;

/**
 * 微信购买的次卡,可用次数
 */
public class WechatMallTimeCardInfo {
    public int times_count;
    public int times_used;
}
