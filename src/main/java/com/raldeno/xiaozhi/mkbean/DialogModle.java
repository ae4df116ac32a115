/*
 * Mutable model for one spec option: its text, whether it is checked and whether it is being
 * edited.
 */
package com.raldeno.xiaozhi.mkbean;

public class DialogModle {
	private String spec;
	private boolean check;
	private boolean edit;

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
