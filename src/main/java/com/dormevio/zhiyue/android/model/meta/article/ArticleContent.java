/*
 * Stores an article body in one of two shapes: a list of paragraphs for layout-based content, or a
 * ready HTML string, with the enum type recording which applies. Both shapes share a length, a
 * summary and an image map, which Article.getImageInfo and Paragraph.toHtmlString look up. Image
 * URLs can be attached separately.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 文章正文内容
 */
public class ArticleContent {

	public static enum Type {
		/** 正文 */
		HTML,
		/** 版式,但是无图片的正文 */
		RAW_WITH_NOIMAGE,
		/** 版式. */
		RAW_WITH_IMAGE,
		/** 版式转换为相应的HTML */
		TRANSFORMED_HTML;
	}

	int length;

	Type type;

	/** 正文中的内容的摘要 */
	String summary;

	/** 正文主体 */
	List<Paragraph> paragraphList;

	/** HTML格式的文章内容 */
	String htmlContent;

	/** 正文的图片信息集 */
	HashMap<String, ImageInfo> images;

	/** 正文的图片URL列表 */
	List<String> imageUrls;

	/**
	 * Shared by the two public constructors so that each only adds its own body form; the other
	 * body field stays null.
	 */
	private ArticleContent(int length, Type type, String summary,
			HashMap<String, ImageInfo> images) {
		super();
		this.length = length;
		this.type = type;
		this.summary = summary;
		this.images = images;
	}

	public ArticleContent(int length, Type type, String summary,
			HashMap<String, ImageInfo> images, List<Paragraph> paragraphList) {
		this(length, type, summary, images);
		this.paragraphList = paragraphList;
	}

	public ArticleContent(int length, Type type, String summary,
			HashMap<String, ImageInfo> images, String htmlContent) {
		this(length, type, summary, images);
		this.htmlContent = htmlContent;
	}
	public ArticleContent() {
		
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setParagraphList(List<Paragraph> paragraphList) {
		this.paragraphList = paragraphList;
	}

	public void setImages(HashMap<String, ImageInfo> images) {
		this.images = images;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getLength() {
		return this.length;
	}

	public List<Paragraph> getParagraphList() {
		return this.paragraphList;
	}

	public String getSummary() {
		return this.summary;
	}

	public List<String> getImageUrls() {
		return this.imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	public Type getType() {
		return this.type;
	}

	public String getHtmlContent() {
		return this.htmlContent;
	}

	/**
	 * Switching to HTML also sets the type to TRANSFORMED_HTML and drops the paragraph list, so
	 * after this call only the HTML form remains.
	 */
	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
		this.type = Type.TRANSFORMED_HTML;
		this.paragraphList = null;
	}

	public HashMap<String, ImageInfo> getImages() {
		return this.images;
	}

}
