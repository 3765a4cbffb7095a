/*
 * A paragraph is a list of atoms that can be flattened to plain text or rendered to HTML.
 * Rendering walks the atoms in order: text, quotes and link anchors are written directly, and
 * images are resolved through the shared image map and URL builder. The Offset object is passed in
 * so that image numbering continues across paragraphs.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.transform.ArticleImageUrlBuilder;
import com.dormevio.zhiyue.android.model.transform.HtmlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class Paragraph extends ArrayList<ParagraphAtom>{

	/**
	 * A mutable counter, so the caller's image index keeps advancing across successive
	 * toHtmlString calls.
	 */
	public static class Offset {

		int offset;

		public Offset(int offset) {
			super();
			this.offset = offset;
		}

		public int getOffset() {
			return offset;
		}

		public void increase() {
			this.offset++;
		}

	}

	public String toRawText() {
		StringBuilder sb = new StringBuilder();
		for (ParagraphAtom atom : this) {
			sb.append(atom.toRawText());
		}
		return sb.toString();
	}

	public String toHtmlString(
			ArticleImageUrlBuilder articleImageUrlBuilder,
			HashMap<String, ImageInfo> images, ArrayList<String> imageUrlsRet,
			Offset offset, float ratio) {
		
		HtmlBuilder htmlBuilder = new HtmlBuilder(100);
		for (ParagraphAtom atom : this) {
			switch (atom.getType()) {
			case ParagraphAtom.TEXT: {
				htmlBuilder.addText(atom.getText());
			}
				break;
			case ParagraphAtom.IMG: {
				String rawUrl = atom.getText();
				// An image not found in the map is skipped entirely: no URL is collected and the
				// offset does not advance.
				ImageInfo imageInfo = images.get(rawUrl);
				if (imageInfo == null) {
					break;
				}
				String imageUrl = articleImageUrlBuilder.getImageUrl(rawUrl,
						imageInfo);

				// Collects URLs in display order when the caller passes a list.
				if (imageUrlsRet != null)
					imageUrlsRet.add(imageUrl);

				String showUrl;
				// When a local image directory is configured, the shown URL is the local form of
				// the built URL, while the collected URL above stays the built one.
				if (articleImageUrlBuilder.getImageLocalDir() != null
						&& imageUrl != null) {
					showUrl = articleImageUrlBuilder
							.getLocalImageUrl(imageUrl);
				} else {
					showUrl = imageUrl;
				}

				// Scales the stored dimensions and truncates toward zero; for example, a width of
				// 301 at ratio 0.5 gives 150.
				int w = (int) (imageInfo.getWidth() * ratio);
				int h = (int) (imageInfo.getHeight() * ratio);

				htmlBuilder.addImage(showUrl, w, h, offset.getOffset());

				offset.increase();
			}
				break;
			case ParagraphAtom.QUOTE: {
				htmlBuilder.addBlockQuote(atom.getText());
			}
				break;
			case ParagraphAtom.LINK: {
				String text = atom.getText();
				// Link text has the form type|name|data, and anything without exactly three fields
				// is skipped. String.split drops trailing empty strings, so an empty data part
				// also fails this test.
				String[] fields = text.split("\\|");
				if (fields == null || fields.length != 3) {
					break;
				}
				String cssClazz = "lnk lnk-t" + fields[0];

				// type, name, data
				String data = fields[2];
				String linkUrl;
				// Type 0 becomes a tel: link; for example, 0|Call|12345 yields tel:12345 with
				// class lnk lnk-t0. Every other type becomes a local: link.
				if (fields[0].equalsIgnoreCase("0")) {
					linkUrl = "tel:" + data;
				} else {
				    linkUrl = "local:" + data;
				}
				String linkName = fields[1];
				htmlBuilder.addAnchor(cssClazz, linkUrl, linkName);

			}
				break;
			}

		}
		return htmlBuilder.toString();
	}

}
