/*
 * Holds the request strings for RSA and AES data and their index, plus the app, operator, order
 * and branch names.
 */
package com.sylalin.dessert.pojo;

public class YLCHttpParams {
    public String req_rsa_index;
    public String req_rsa_data;
    public String req_aes_data;
    public String app_name;
    public String siss_oper_name;
    public String order_title;
    public String branch_name;
}
