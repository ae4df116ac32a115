/*
 * Profile of one user: owning id and name, score, phone, expressPasword, ucode, two avatars,
 * nickname, sex, college, profession and intended time. Serializable, so it can go through Java
 * serialization, for example as an Intent extra. Only belongId and expressPasword have setters;
 * everything else comes from the loaded data.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;

public class SysUser implements Serializable {
	private String belongId;
	private String belongName;
	private int score;
	private String phone;
	private String expressPasword;
	private String ucode;
	private String avatar;
	private String avatarbig;
	private String nickName;
	/**
	 * A plain int code; this class maps it to no name.
	 */
	private int sex;
	private String collegeName;
	private String professName;
	private String intendedTime;
	private String professId;

	public String getBelongId() {
		return belongId;
	}

	public void setBelongId(String belongId) {
		this.belongId = belongId;
	}

	public String getBelongName() {
		return belongName;
	}

	public int getScore() {
		return score;
	}

	public String getPhone() {
		return phone;
	}

	public String getExpressPasword() {
		return expressPasword;
	}

	public void setExpressPasword(String expressPasword) {
		this.expressPasword = expressPasword;
	}

	public String getUcode() {
		return ucode;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getNickName() {
		return nickName;
	}

	public int getSex() {
		return sex;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public String getProfessName() {
		return professName;
	}

	public String getIntendedTime() {
		return intendedTime;
	}

	public String getProfessId() {
		return professId;
	}
}
