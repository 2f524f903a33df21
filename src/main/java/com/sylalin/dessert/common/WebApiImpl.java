/*
 * Keeps an ordered list of platform base URLs: the built-in resource address first, then extra
 * domains read from a JSON array string from GCFunc. The selected entry is an index stored as a
 * string through GCFunc; getPlatformApi returns that entry and changeDomain moves to the next one,
 * wrapping around. The list is built on first use and rebuilt only when setupAdditionDomains is
 * called again.
 */
package com.sylalin.dessert.common;

import android.text.TextUtils;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.R;
import com.sylalin.util.ExtFunc;

import org.json.JSONArray;

import java.util.ArrayList;

// 平台地址：内置地址 + 平台下发的备用通道
public class WebApiImpl {
    private static final ArrayList<String> sDomains = new ArrayList<>();

    public static synchronized String getPlatformApi() {
        if (sDomains.isEmpty()) {
            setupAdditionDomains();
        }
        // A stored index outside the list falls back to 0, the built-in address.
        return sDomains.get(getCurrentIndex());
    }

    // 切换到下一个通道，返回通道序号（从1开始）
    public static synchronized int changeDomain() {
        if (sDomains.isEmpty()) {
            setupAdditionDomains();
        }
        // Example: with three entries and stored index 2, (2 + 1) % 3 is 0, so "0" is stored and 1
        // is returned.
        int index = (getCurrentIndex() + 1) % sDomains.size();
        GCFunc.setCurrentDomain(String.valueOf(index));
        return index + 1;
    }

    public static synchronized void setupAdditionDomains() {
        sDomains.clear();
        // The built-in address is added as is; only the extra domains get a trailing slash added.
        sDomains.add(ApplicationEx.getContext().getString(R.string.platform_api));
        try {
            String domains = GCFunc.getAdditionDomains();
            if (!TextUtils.isEmpty(domains)) {
                JSONArray array = new JSONArray(domains);
                for (int i = 0; i < array.length(); i++) {
                    String domain = array.optString(i, "");
                    if (TextUtils.isEmpty(domain)) continue;
                    if (!domain.endsWith("/")) domain += "/";
                    // Duplicates are compared after the slash is added, so "a.com" and "a.com/"
                    // become one entry.
                    if (!sDomains.contains(domain)) sDomains.add(domain);
                }
            }
        } catch (Exception e) {
            // On a parse error the list keeps the built-in address plus any entries added before
            // the failure.
            e.printStackTrace();
        }
    }

    private static int getCurrentIndex() {
        // Values outside 0 to size - 1 are replaced by 0 below.
        int index = ExtFunc.parseInt(GCFunc.getCurrentDomain());
        return index < 0 || index >= sDomains.size() ? 0 : index;
    }
}
