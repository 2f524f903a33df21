/*
 * Holds only a timestamp and a random string. YLCParams carries one as ylcRefoundAes.
 */
package com.sylalin.dessert.pojo;

public class YLCRefoundAes {
    public String timestamp;
    public String random_str_b;
}
