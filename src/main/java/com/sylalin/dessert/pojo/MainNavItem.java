/*
 * Pairs a menu label with a mipmap resource id for the main screen's navigation entries.
 */
package com.sylalin.dessert.pojo;

import com.sylalin.dessert.R;

import java.util.ArrayList;

public class MainNavItem {

    public String name = "";
    public int imageId;

    public MainNavItem() {
    }

    public MainNavItem(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    /**
     * Builds a fresh list on every call, with eight entries in fixed order, each label bound to
     * its icon, so changing the returned list does not affect later calls.
     */
    public static ArrayList<MainNavItem> list() {
        ArrayList<MainNavItem> list = new ArrayList<>();
        list.add(new MainNavItem("开单销售", R.mipmap.menu_stock_inventory));
        list.add(new MainNavItem("按单退货", R.mipmap.menu_add_item));
        list.add(new MainNavItem("交易查询", R.mipmap.menu_dp_sheet_query));
        list.add(new MainNavItem("收银对账", R.mipmap.menu_cashier_check_in));
        list.add(new MainNavItem("系统设置", R.mipmap.menu_set));
        list.add(new MainNavItem("数据下传", R.mipmap.menu_data_download));
        list.add(new MainNavItem("库存盘点", R.mipmap.menu_stocktaking));
        list.add(new MainNavItem("退出登录", R.mipmap.menu_backstage));
        return list;
    }
}
