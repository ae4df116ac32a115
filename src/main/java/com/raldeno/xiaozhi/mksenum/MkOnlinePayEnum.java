/*
 * Three payment channel constants that carry no codes or other data.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkOnlinePayEnum {
	PAY_BANK, PAY_ALI, PAY_CHAT
}
