/*
 * Renders an ArticleContent to an HTML page for a web view. transform opens the document with an
 * optional stylesheet link, wraps each paragraph's HTML in a p element, and closes the document.
 * Image URLs, local file names and sizes come from the shared ArticleImageUrlBuilder, and the
 * image methods here forward to it.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleContentTransform {

	private String cssFile = null;

	final ArticleImageUrlBuilder articleImageUrlBuilder;

	public ArticleContentTransform(int maxWidth, int maxHeight, String imageLocalDir) {
		super();
		articleImageUrlBuilder = new ArticleImageUrlBuilder(maxWidth, maxHeight, imageLocalDir);
	}

	public void setCssFileName(String cssFileName) {
		if ((cssFileName != null) && (cssFileName.length() > 0)) {
			cssFile = "file://" + cssFileName;
		}
	}

	public void setCssFile(File css) {
		if (css != null) {
			setCssFileName(css.getAbsolutePath());
		}
	}

	public String getImageUrl(String imageId, ImageInfo imageInfo) {
		return articleImageUrlBuilder.getImageUrl(imageId, imageInfo);
	}

	public String imageUrlBase() {
		return articleImageUrlBuilder.imageUrlBase();
	}

	/**
	 * Returns the segment between the last two slashes, so "a/b/123/pic.jpg" gives "123". Returns
	 * null unless a second slash is found after index 0.
	 */
	public static String getImageId(String remoteUrl) {
		int endSlash = remoteUrl.lastIndexOf('/');
		int beginSlash = 0;
		for (int i = endSlash - 1; i > 0; --i) {
			if (remoteUrl.charAt(i) == '/') {
				beginSlash = i;
				break;
			}
		}

		String id = null;
		if ((beginSlash > 0) && (endSlash > beginSlash)) {
			id = remoteUrl.substring(beginSlash + 1, endSlash);
		}
		return id;
	}

	public String getLocalImageFileName(final String remoteUrl) {
		return articleImageUrlBuilder.getLocalImageFileName(remoteUrl);
	}

	public String getLocalImageUrl(final String remoteUrl) {
		return articleImageUrlBuilder.getLocalImageUrl(remoteUrl);
	}

	public String transform(final ArticleContent articleContent, final ArrayList<String> imageUrls,
			final int maxWebViewInnerWidthPixel) {

		HtmlBuilder htmlBuilder = new HtmlBuilder(articleContent.getLength());
		htmlBuilder.beginCssFile(cssFile);

		HashMap<String, ImageInfo> imageInfos = articleContent.getImages();
		// One ratio covers every image, so all pictures shrink by the same factor.
		float ratio = getImageZoomRatio(imageInfos, maxWebViewInnerWidthPixel);
		// The single Offset object goes to every paragraph in turn, so whatever it tracks carries
		// across paragraphs.
		Paragraph.Offset offset = new Paragraph.Offset(0);
		for (Paragraph item : articleContent.getParagraphList()) {
			htmlBuilder.beginParagraph();
			final String html = item.toHtmlString(articleImageUrlBuilder, imageInfos, imageUrls, offset, ratio);
			htmlBuilder.addText(html);
			htmlBuilder.endParagrph();
		}

		htmlBuilder.end();
		return htmlBuilder.toString();
	}

	private static float getImageZoomRatio(HashMap<String, ImageInfo> imageInfos, int maxWebViewInnerWidthPixel) {
		int maxWidth = maxWebViewInnerWidthPixel;

		for (Map.Entry<String, ImageInfo> imageInfo : imageInfos.entrySet()) {
			int w = imageInfo.getValue().getWidth();
			if (w > maxWidth) {
				maxWidth = w;
			}
		}

		// With an inner width of 320 and a widest image of 400, the ratio is 0.8. If no image is
		// wider, or the map is empty, the ratio is 1.
		return (maxWebViewInnerWidthPixel < maxWidth) ? (float) maxWebViewInnerWidthPixel / (float) maxWidth : 1;
	}

	public static void test(Integer value) {
		value++;
	}

	public static void main(String[] args) throws DataParserException {
		Integer temp = 0;
		for (int i = 0; i < 100; i++) {
			test(temp);
			System.out.println(temp);
		}
	}
}
