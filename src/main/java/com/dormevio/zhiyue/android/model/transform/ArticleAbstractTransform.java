/*
 * Builds a plain-text article summary: the list overload joins the raw text of non-blank
 * paragraphs into a buffer capped at size, and the string overload extracts text from HTML through
 * an HtmlParserImpl built with the same size.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.utils.FixedStringBuffer;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class ArticleAbstractTransform {

	HtmlParserImpl htmlParserImpl;
	int size;

	public ArticleAbstractTransform(int size) {
		this.htmlParserImpl = new HtmlParserImpl(size);
		this.size = size;
	}

	public String transform(List<Paragraph> paragraphList) {
		FixedStringBuffer stringBuffer = new FixedStringBuffer(size, true);
		for (Paragraph item : paragraphList) {
			String text = item.toRawText();
			if (!StringUtils.isBlank(text)) {
				// Stops at the first append the buffer refuses, so the remaining paragraphs are
				// skipped.
				if (!stringBuffer.append(text + '\n'))
					break;
			}
		}

		return stringBuffer.toString();
	}

	public String transform(String contentstr) {
		return htmlParserImpl.extractText(contentstr);
	}

}
