/*
 * Three plain message categories with no codes: order, shop and system.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkMessageChoiceEnum {
	MSG_ORDER, MSG_SHOP, MSG_SYS
}
