/*
 * Stand-in for the servers behind the AMap search and location SDKs (com.amap.api.services,
 * com.amap.api.location): the local table of places that POI search, reverse geocoding and the
 * location client's address answer from. Each row: name, type, latitude, longitude, province,
 * city, district, street, number.
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PoiTable {

	/** Farthest a place may lie from a point and still give it its address. */
	public static final double ADDRESS_RANGE = 50000;

	private static final String[] ROWS = {
		"长安咖啡馆\t餐饮服务\t39.9105\t116.4010\t北京市\t北京市\t东城区\t东长安街\t1号",
		"东单便利店\t购物服务\t39.9088\t116.4020\t北京市\t北京市\t东城区\t东单北大街\t12号",
		"正义路小学\t科教文化服务\t39.9120\t116.3985\t北京市\t北京市\t东城区\t正义路\t3号",
		"台基厂邮政所\t生活服务\t39.9075\t116.3970\t北京市\t北京市\t东城区\t台基厂大街\t8号",
		"南河沿宾馆\t住宿服务\t39.9128\t116.4030\t北京市\t北京市\t东城区\t南河沿大街\t21号",
		"东城社区医院\t医疗保健服务\t39.9110\t116.3965\t北京市\t北京市\t东城区\t正义路\t15号",
		"北京站停车场\t交通设施服务\t39.9072\t116.4005\t北京市\t北京市\t东城区\t北京站街\t2号",
		"长安银行营业厅\t金融保险服务\t39.9100\t116.4025\t北京市\t北京市\t东城区\t东长安街\t9号",
		"东交民巷公园\t风景名胜\t39.9085\t116.3990\t北京市\t北京市\t东城区\t东交民巷\t30号",
		"正义路健身馆\t体育休闲服务\t39.9115\t116.4015\t北京市\t北京市\t东城区\t正义路\t22号",
		"东单汽修中心\t汽车维修\t39.9080\t116.4035\t北京市\t北京市\t东城区\t东单北大街\t40号",
		"台基厂写字楼\t商务住宅\t39.9125\t116.3995\t北京市\t北京市\t东城区\t台基厂大街\t16号",
		"东城区街道办事处\t政府机构及社会团体\t39.9095\t116.3975\t北京市\t北京市\t东城区\t东交民巷\t5号",
		"南河沿公厕\t公共设施\t39.9118\t116.3972\t北京市\t北京市\t东城区\t南河沿大街\t3号",
		"东长安街公交站\t交通设施服务\t39.9102\t116.3998\t北京市\t北京市\t东城区\t东长安街\t6号",
		"长安面馆\t餐饮服务\t39.9092\t116.4008\t北京市\t北京市\t东城区\t东长安街\t14号",
		"东单书店\t购物服务\t39.9112\t116.3992\t北京市\t北京市\t东城区\t东单北大街\t7号",
		"正义路酒店\t住宿服务\t39.9082\t116.3982\t北京市\t北京市\t东城区\t正义路\t30号",
		"东交民巷餐厅\t餐饮服务\t39.9122\t116.4022\t北京市\t北京市\t东城区\t东交民巷\t12号",
		"台基厂药店\t医疗保健服务\t39.9090\t116.4030\t北京市\t北京市\t东城区\t台基厂大街\t25号",
		"东单摩托车行\t摩托车服务\t39.9126\t116.3968\t北京市\t北京市\t东城区\t东单北大街\t52号",
		"长安科技公司\t公司企业\t39.9074\t116.3988\t北京市\t北京市\t东城区\t东长安街\t20号",
		"南河沿幼儿园\t科教文化服务\t39.9108\t116.4033\t北京市\t北京市\t东城区\t南河沿大街\t9号",
		"东单电影院\t体育休闲服务\t39.9097\t116.4015\t北京市\t北京市\t东城区\t东单北大街\t18号",
		"正义路花店\t购物服务\t39.9114\t116.4002\t北京市\t北京市\t东城区\t正义路\t11号",
		"东交民巷展厅\t室内设施\t39.9078\t116.4024\t北京市\t北京市\t东城区\t东交民巷\t18号",
		"外滩咖啡馆\t餐饮服务\t31.2400\t121.4900\t上海市\t上海市\t黄浦区\t中山东一路\t10号",
		"南京路书店\t购物服务\t31.2380\t121.4850\t上海市\t上海市\t黄浦区\t南京东路\t100号",
		"黄浦宾馆\t住宿服务\t31.2330\t121.4820\t上海市\t上海市\t黄浦区\t九江路\t66号",
		"人民广场停车场\t交通设施服务\t31.2310\t121.4750\t上海市\t上海市\t黄浦区\t人民大道\t120号"
	};

	private static List<String[]> rows = null;

	private PoiTable() {
	}

	private static synchronized List<String[]> rows() {
		if (rows == null) {
			rows = new ArrayList<String[]>();
			for (String row : ROWS) {
				rows.add(row.split("\t"));
			}
		}
		return rows;
	}

	private static PoiItem item(String[] row) {
		return new PoiItem(point(row), row[0], row[7] + row[8], row[1], row[4], row[5], row[6]);
	}

	private static LatLonPoint point(String[] row) {
		return new LatLonPoint(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
	}

	/** Every place, in table order. */
	public static List<PoiItem> all() {
		List<PoiItem> items = new ArrayList<PoiItem>();
		for (String[] row : rows()) {
			items.add(item(row));
		}
		return items;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Sorts places nearest to centre first. */
	public static void sortByDistance(List<PoiItem> items, final LatLonPoint centre) {
		Collections.sort(items, new Comparator<PoiItem>() {
			@Override
			public int compare(PoiItem a, PoiItem b) {
				return Double.compare(distance(centre, a.getLatLonPoint()), distance(centre, b.getLatLonPoint()));
			}
		});
	}

	/** The places within radius metres of centre, nearest first. */
	public static List<PoiItem> around(LatLonPoint centre, double radius) {
		List<PoiItem> items = new ArrayList<PoiItem>();
		for (PoiItem item : all()) {
			if (distance(centre, item.getLatLonPoint()) <= radius) {
				items.add(item);
			}
		}
		sortByDistance(items, centre);
		return items;
	}

	/**
	 * The address at a point, from the nearest place within ADDRESS_RANGE: {name, province, city,
	 * district, street, number}; null when no place is that near.
	 */
	public static String[] address(LatLonPoint point) {
		String[] nearest = null;
		double best = ADDRESS_RANGE;
		for (String[] row : rows()) {
			double d = distance(point, point(row));
			if (d <= best) {
				best = d;
				nearest = row;
			}
		}
		return nearest == null ? null : new String[] {nearest[0], nearest[4], nearest[5], nearest[6], nearest[7], nearest[8]};
	}
}
