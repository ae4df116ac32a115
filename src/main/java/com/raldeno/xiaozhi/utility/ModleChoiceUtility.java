/*
 * Works out which spec options stay selectable given the current choices. getInit parses the
 * selection into one chosen value per group. It then keeps each option that is already chosen, or
 * that hasStock finds in an in-stock combination agreeing with the choices in every other group.
 * Stock specs are values joined by "-" in group order.
 */
package com.raldeno.xiaozhi.utility;

import com.raldeno.xiaozhi.mkbean.MallGoodsStock;
import com.raldeno.xiaozhi.mkbean.SpecModel;

import java.util.ArrayList;

/**
 * 规格互斥：根据已选规格求出还可以选的规格
 */
public class ModleChoiceUtility {

	/**
	 * @param selection 已选规格 "组序号,规格值"，以"|"连接，如 "0,红|1,L"
	 * @return 可选的规格 "组序号,项序号"
	 */
	public static ArrayList<String> getInit(String selection, ArrayList<MallGoodsStock> stocks,
			ArrayList<SpecModel> groups) {
		// Indexed by group number; null means nothing is chosen in that group.
		String[] chosen = new String[groups.size()];
		if (selection.length() > 0) {
			for (String item : selection.split("\\|")) {
				int comma = item.indexOf(',');
				// Each item must contain a comma and a group index below groups.size(), or this
				// throws.
				chosen[Integer.parseInt(item.substring(0, comma))] = item.substring(comma + 1);
			}
		}
		ArrayList<String> result = new ArrayList<String>();
		for (int g = 0; g < groups.size(); g++) {
			ArrayList<String> specs = groups.get(g).getListSpec();
			for (int j = 0; j < specs.size(); j++) {
				// Example: color groups {红,蓝} and size {L,M}, selection "0,红", in-stock specs 红-L
				// and 蓝-M. 红 is kept because it is chosen. 蓝 is kept via 蓝-M, since no size is
				// chosen. L is kept via 红-L, and M is dropped because 蓝-M conflicts with 红. The
				// result is 0,0 0,1 1,0.
				if (specs.get(j).equals(chosen[g]) || hasStock(stocks, chosen, g, specs.get(j))) {
					result.add(g + "," + j);
				}
			}
		}
		return result;
	}

	/**
	 * 是否有库存的组合在第g组取value，并与其他组的已选值一致
	 */
	private static boolean hasStock(ArrayList<MallGoodsStock> stocks, String[] chosen, int g,
			String value) {
		for (MallGoodsStock stock : stocks) {
			String[] parts = stock.getSpec().split("-");
			// Skips sold-out entries and specs whose part count differs from the group count.
			// Checking the length first keeps parts[g] in range.
			if (stock.getStock() <= 0 || parts.length != chosen.length || !parts[g].equals(value)) {
				continue;
			}
			boolean match = true;
			for (int h = 0; h < chosen.length; h++) {
				// The group under test is skipped, so a different value in the same group is
				// judged only against the other groups.
				if (h != g && chosen[h] != null && !chosen[h].equals(parts[h])) {
					match = false;
					break;
				}
			}
			if (match) {
				return true;
			}
		}
		return false;
	}
}
