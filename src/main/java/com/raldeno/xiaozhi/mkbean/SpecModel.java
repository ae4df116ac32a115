/*
 * One spec group: a group name and its option strings. Serializable because MallGoods holds a list
 * of these.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecModel implements Serializable {
	private String name;
	private ArrayList<String> listSpec;

	public String getName() {
		return name;
	}

	public ArrayList<String> getListSpec() {
		return listSpec;
	}
}
