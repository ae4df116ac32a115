/*
 * A named entry with its own id and a parentid, so entries can be linked to a parent by id; all
 * fields are read-only.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;

public class SysSchoolProfess implements Serializable {
	private String professId;
	private String parentid;
	private String name;

	public String getProfessId() {
		return professId;
	}

	public String getParentid() {
		return parentid;
	}

	public String getName() {
		return name;
	}
}
