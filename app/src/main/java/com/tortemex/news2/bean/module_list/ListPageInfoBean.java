/*
 * Holds the page layout parts of a list: a bottom bar, a top bar and a banner. The banner is a
 * tagged variant: its type string selects one of two payloads, ThreeLines or PicWithBgImg. No
 * check ties type to the filled payload, so the payload matching type can still be null.
 */
package com.tortemex.news2.bean.module_list;

import java.io.Serializable;

/**
 * 下栏bar和topbar
 */
public class ListPageInfoBean implements Serializable {

	private static final long serialVersionUID = -3793070929044006477L;

	private BottombarBean bottombar;
	private TopbarBean topbar;
	private BannerBean banner;

	public BottombarBean getBottombar() {
		return bottombar;
	}

	public void setBottombar(BottombarBean bottombar) {
		this.bottombar = bottombar;
	}

	public TopbarBean getTopbar() {
		return topbar;
	}

	public BannerBean getBanner() {
		return banner;
	}

	public void setTopbar(TopbarBean topbar) {
		this.topbar = topbar;
	}

	public void setBanner(BannerBean banner) {
		this.banner = banner;
	}

	public static class BannerBean implements Serializable {
		/**
		 * Both constant values equal the field names threelines and picwithbgimg, so comparing
		 * type with them picks the payload field of the same name.
		 */
		public static final String BANNER_TYPE_3lines = "threelines";
		public static final String BANNER_TYPE_PIC_WITH_BG_IMG = "picwithbgimg";

		private static final long serialVersionUID = 5726388713336647554L;

		private ThreeLines threelines;
		private PicWithBgImg picwithbgimg;
		private String type;

		public String getType() {
			return type;
		}

		public PicWithBgImg getPicwithbgimg() {
			return picwithbgimg;
		}

		public void setPicwithbgimg(PicWithBgImg picwithbgimg) {
			this.picwithbgimg = picwithbgimg;
		}

		public void setType(String type) {
			this.type = type;
		}

		public ThreeLines getThreelines() {
			return threelines;
		}

		public void setThreelines(ThreeLines threelines) {
			this.threelines = threelines;
		}

		/**
		 * ThreeLines combines a background image, a title, a DescBean and the imageEffect string.
		 * Its DescBean is a separate class from HeaderBean.DescBean, though both hold the same
		 * first and second fields.
		 */
		public static class ThreeLines implements Serializable {

			private static final long serialVersionUID = 9105763777347634042L;

			private String backgroundImg;

			private DescBean desc;

			private String title;

			private String imageEffect; // 头部模糊效果控制字段

			public void setBackgroundImg(String backgroundImg) {
				this.backgroundImg = backgroundImg;
			}

			public String getBackgroundImg() {
				return backgroundImg;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getImageEffect() {
				return imageEffect;
			}

			public void setImageEffect(String imageEffect) {
				this.imageEffect = imageEffect;
			}

			public DescBean getDesc() {
				return desc;
			}

			public void setDesc(DescBean desc) {
				this.desc = desc;
			}

			public static class DescBean implements Serializable {
				private static final long serialVersionUID = -6020030302074835160L;

				private String first;
				private String second;

				public String getFirst() {
					return first;
				}

				public String getSecond() {
					return second;
				}

				public void setFirst(String first) {
					this.first = first;
				}

				public void setSecond(String second) {
					this.second = second;
				}
			}
		}

		/**
		 * PicWithBgImg stores a background and a foreground image string. The field is spelled
		 * frontgroundImg, and Java serialization matches fields by that exact name.
		 */
		public static class PicWithBgImg implements Serializable {
			private static final long serialVersionUID = -1890705774200623579L;

			private String backgroundImg;
			private String frontgroundImg;

			public void setBackgroundImg(String backgroundImg) {
				this.backgroundImg = backgroundImg;
			}

			public String getFrontgroundImg() {
				return frontgroundImg;
			}

			public void setFrontgroundImg(String frontgroundImg) {
				this.frontgroundImg = frontgroundImg;
			}

			public String getBackgroundImg() {
				return backgroundImg;
			}
		}
	}
}
