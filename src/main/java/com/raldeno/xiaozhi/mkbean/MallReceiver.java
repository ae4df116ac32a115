/*
 * A delivery address: receiver id, contact name and phone, province, city and district as id and
 * name pairs, and the detail line. MkOrderConfirmActivity joins the three names and the detail
 * into one display line, and it comes back from the address list as a Serializable result extra.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;

public class MallReceiver implements Serializable {
	private String receiverId;
	private String name;
	private String phone;
	private String provinceId;
	private String cityId;
	private String districtId;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String detailAddress;
	/**
	 * Boxed Integer, so it can be null as well as a number; compare with equals, or unbox only
	 * after a null check.
	 */
	private Integer isDefault;

	public String getReceiverId() {
		return receiverId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getDistrictId() {
		return districtId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}
}
