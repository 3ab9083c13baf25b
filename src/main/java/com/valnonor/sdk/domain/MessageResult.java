/*
 * Holds a message list that Gson fills; c holds title and url pairs and stays null when the answer
 * lacks it.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class MessageResult extends BaseResult {
	private List<CBean> c;

	public List<CBean> getC() {
		return c;
	}

	public static class CBean {
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
