package com.valnonor.sdk.util;

/**
 * SDK state and the platform's addresses. Every URL is built from BASE_URL, the one base-URL
 * setting, which setBaseUrl changes.
 */
public class UConstants {
	public static String USERNAME = "";
	public static boolean AUTO_LOGIN = true;
	public static boolean SHOW_WINDOW = true;
	/** Package of the box app that the welfare button opens; empty removes the button. */
	public static String BOX_PACKAGE_NAME = "";

	public static String BASE_URL;
	public static String URL_WINDOW_LOGO;
	public static String URL_SERVICE;
	public static String URL_AGREEMENT;
	public static String URL_POLICY;

	static {
		setBaseUrl("http://localhost:8080/");
	}

	public static void setBaseUrl(String baseUrl) {
		BASE_URL = baseUrl;
		URL_WINDOW_LOGO = baseUrl + "img/logo.png";
		URL_SERVICE = baseUrl + "page/service";
		URL_AGREEMENT = baseUrl + "page/agreement";
		URL_POLICY = baseUrl + "page/policy";
	}

	/** The platform's page of that name for the signed-in user. */
	public static String getPageUrl(String page) {
		return BASE_URL + "page/" + page + "?username=" + USERNAME;
	}

	public static String getUrlUserCenter() {
		return getPageUrl("user");
	}

	public static String getServiceUrl() {
		return getPageUrl("service");
	}
}
