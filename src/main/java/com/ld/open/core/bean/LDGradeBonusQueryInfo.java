/*
 * Bundles the per-grade bonus list, the grade query details and the grade's country list into one
 * query result.
 */
package com.ld.open.core.bean;

import java.util.List;

/**
 * LB 档位返利查询结果
 */
public class LDGradeBonusQueryInfo {
    public List<LDGradeBonusInfo> lbGradeExt;
    public LDGradeQueryInfo gradeInfo;
    public List<ConfigBean.CountryBean> gradeCountryList;
}
