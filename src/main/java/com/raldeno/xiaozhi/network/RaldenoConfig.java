/*
 * Shared mutable static defaults for the request encoding and the HTTP connect and read timeouts.
 */
package com.raldeno.xiaozhi.network;

/**
 * 连接配置
 */
public class RaldenoConfig {
	public static String ENCODING = "UTF-8";
	public static int TIMEOUT_CONNECT_HTTP = 10000;
	public static int TIMEOUT_READ_HTTP = 10000;
	public static int TIMEOUT_READ_FILE = 1000000;
}
