/*
 * Holds three strings and nothing else. YLCParams carries one as ylcRsa.
 */
package com.sylalin.dessert.pojo;

public class YLCRsa {
    public String r;
    public String k;
    public String v;
}
