/*
 * Plain holder for one cab read from the cab service's answer. Every field is a String with a
 * getter and a setter, so the time, the fares and the cost per distance stay text, and any
 * arithmetic on them needs parsing first.
 */
package com.velvevio.beans;

/**
 * One cab of the cab service's answer.
 */
public class TexiList {

	/**
	 * Every field starts null, and no setter checks its argument. A reader of these getters must
	 * allow for null wherever no setter was called.
	 */
	private String name;
	private String service_type;
	private String time;
	private String cost_per_distance;
	private String base_fare;
	private String distance_unit;
	private String currency_code;
	private String product_id;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCost_per_distance() {
		return cost_per_distance;
	}

	public void setCost_per_distance(String cost_per_distance) {
		this.cost_per_distance = cost_per_distance;
	}

	public String getBase_fare() {
		return base_fare;
	}

	public void setBase_fare(String base_fare) {
		this.base_fare = base_fare;
	}

	public String getDistance_unit() {
		return distance_unit;
	}

	public void setDistance_unit(String distance_unit) {
		this.distance_unit = distance_unit;
	}

	public String getCurrency_code() {
		return currency_code;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
