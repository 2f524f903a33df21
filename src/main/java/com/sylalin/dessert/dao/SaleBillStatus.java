/*
 * Named int codes for bill states; Upload is 10, UploadFailed 65535.
 */
package com.sylalin.dessert.dao;

public interface SaleBillStatus {
    int Normal = 0;
    int Payed = 1;
    int Upload = 0x000A;
    int UploadFailed = 0xFFFF;
}
