package com.sylalin.dessert.dao;

/**
 * 版本发布公告（platform/api/Tenant/GetRecentReleaseRecord 的 data；项目中未读取其字段）
 */
public class ReleaseNoticeItem {
}
