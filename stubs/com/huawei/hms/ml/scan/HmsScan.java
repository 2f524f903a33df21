// Stand-in for Huawei ScanKit's HmsScan (com.huawei.hms.ml.scan): one scanned code.
package com.huawei.hms.ml.scan;

public class HmsScan {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return this.originalValue;
    }
}
