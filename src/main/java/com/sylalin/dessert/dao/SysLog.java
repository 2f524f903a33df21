/*
 * Holds one operation log entry: text, operator name, time and bill number.
 */
package com.sylalin.dessert.dao;

public class SysLog {
    //@formatter:off
    public String operlog;
    public String opername;
    public String opertime;
    public String billno;
    //@formatter:on

}
