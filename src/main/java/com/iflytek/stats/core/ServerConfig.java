/*
 * Holds the production and test stats endpoints as static fields; AppEnvironment.loadMetaData can
 * override them from manifest meta-data, and empty values never replace a URL.
 */
package com.iflytek.stats.core;

import com.iflytek.assist.util.StringUtils;

public final class ServerConfig {

	/**
	 * 线上默认服务器地址。
	 */
	private static String serverUrl = "http://stats.example/do";
	/**
	 * 测试用服务器地址。
	 */
	private static String testUrl = "http://203.0.113.45:8091/stats-service/do";

	public static void setServerUrl(String url) {
		if (!StringUtils.isEmpty(url)) {
			serverUrl = url;
		}
	}

	public static void setTestUrl(String url) {
		if (!StringUtils.isEmpty(url)) {
			testUrl = url;
		}
	}

}
