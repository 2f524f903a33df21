/*
 * Groups the parts of one request in a single holder: pay and refund fields, HTTP fields, and AES
 * and RSA parts.
 */
package com.sylalin.dessert.pojo;

public class YLCParams {
    public YLCPayRequestParam ylcGeneralParams;
    public YLCRefundParams refundParams;
    public YLCHttpParams httpParams;
    public YLCRsa ylcRsa;
    public YLCRefoundAes ylcRefoundAes;
    public YLCAes ylcAes;

}
