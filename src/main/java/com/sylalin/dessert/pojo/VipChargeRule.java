/*
 * Describes a member top-up rule: amount paid, bonus granted, whether it accumulates, its active
 * time window and a status.
 */
package com.sylalin.dessert.pojo;

public class VipChargeRule {
    /**
     * 支付金额
     */
    public double payAmount;
    /**
     * 赠送金额
     */
    public double donateAmount;
    /**
     * 是否累计
     */
    public boolean isAccumulate;

    /**
     * 开始时间
     */
    public String startTime;
    /**
     * 结束时间
     */
    public String endTime;

    /**
     * 状态
     */
    public int status;
}
