/*
 * Holds the window_info answer, filled by Gson: c nests uinfo, post and ginfo, each a plain holder
 * of the JSON fields with the same names. A part missing from the answer stays null, and inside a
 * part a missing string stays null and a missing int reads 0.
 */
package com.valnonor.sdk.domain;

public class WindowResult extends BaseResult {
	private CBean c;

	public CBean getC() {
		return c;
	}

	public static class CBean {
		private Uinfo uinfo;
		private Post post;
		private Ginfo ginfo;

		public Uinfo getUinfo() {
			return uinfo;
		}

		public Post getPost() {
			return post;
		}

		public Ginfo getGinfo() {
			return ginfo;
		}
	}

	public static class Uinfo {
		private String id_card;
		private String money;
		private String avatar;
		private String mobile;

		public String getId_card() {
			return id_card;
		}

		public String getMoney() {
			return money;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMobile() {
			return mobile;
		}
	}

	public static class Post {
		private String t_desc;
		private String url;

		public String getT_desc() {
			return t_desc;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class Ginfo {
		private String fanli;
		private int flshow;
		private int redpacket;

		public String getFanli() {
			return fanli;
		}

		public int getFlshow() {
			return flshow;
		}

		public int getRedpacket() {
			return redpacket;
		}
	}
}
