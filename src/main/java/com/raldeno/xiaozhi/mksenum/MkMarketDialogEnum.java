/*
 * Names two dialog modes, MARKET_BUY and MARKET_CART, which carry no codes.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkMarketDialogEnum {
	MARKET_BUY, MARKET_CART
}
