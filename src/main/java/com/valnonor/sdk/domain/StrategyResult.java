/*
 * Holds one page of guides that Gson fills, each with a post title and a url.
 */
package com.valnonor.sdk.domain;

public class StrategyResult extends PageResult<StrategyResult.ListsBean> {

	public static class ListsBean {
		private String post_title;
		private String url;

		public String getPost_title() {
			return post_title;
		}

		public String getUrl() {
			return url;
		}
	}
}
