/*
 * Holds a pipe-separated list of place category names and builds POI queries for a keyword
 * restricted to those categories.
 */
package com.zallarix.location.poi;

import com.amap.api.services.poisearch.PoiSearch;

public class PoiCategories {

    public static String categories = "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务" +
            "|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体" +
            "|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

    public static PoiSearch.Query createQuery(String keyWord){
        return new PoiSearch.Query(keyWord, categories, "");
    }
}
