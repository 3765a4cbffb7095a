/*
 * Splits marked-up article text into paragraphs of typed atoms. The input is cut at each newline,
 * and each piece is scanned left to right for three marker strings. Text before a marker becomes a
 * TEXT atom. A pair of image markers yields an IMG atom holding the ID between them, and a pair of
 * link markers yields a LINK atom with the enclosed text. A pair of quote markers is stepped over
 * without adding an atom. A marker with no closing partner runs to the end of the paragraph.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.model.meta.article.ParagraphAtom;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommonTransform {

	final static String paragraph = "\n";
	final static String imageFlag = "##zhiyueImageTag##";
	final static String quoteTag = "##zhiyueQuoteTag##";
	final static String linkTag = "##zhiyueLinkTag##";

	public static List<Paragraph> split(String str) {

		ArrayList<Paragraph> result = new ArrayList<Paragraph>();
		// Null input gives an empty list. String.split treats the newline as a regex and drops
		// trailing empty pieces, while an empty inner piece becomes a Paragraph with no atoms.
		String paragrahs[] = str == null ? null : str.split(paragraph);
		if (paragrahs != null) {
			for (String paragrah : paragrahs) {
				result.add(parserParagraph(paragrah));
			}
		}

		return result;
	}

	/**
	 * 解析一段的内容每一段可能有文字有图片或其他
	 */
	private static Paragraph parserParagraph(String str) {

		Paragraph result = new Paragraph();
		int strBegin = 0;

		while (strBegin < str.length()) {
			// 找出最先出现的标签位置
			int maxPos = str.length() + 1;
			int posImage = str.indexOf(imageFlag, strBegin);
			posImage = posImage == -1 ? maxPos : posImage;
			int posQuote = str.indexOf(quoteTag, strBegin);
			posQuote = posQuote == -1 ? maxPos : posQuote;
			int posLink = str.indexOf(linkTag, strBegin);
			posLink = posLink == -1 ? maxPos : posLink;

			int posFirst = Math.min(posImage, posQuote);
			posFirst = Math.min(posFirst, posLink);

			// No marker remains, so the rest of the string becomes one TEXT atom and the loop
			// ends.
			if (posFirst == maxPos) {
				String textStr = str.substring(strBegin);
				result.add(new ParagraphAtom(textStr, ParagraphAtom.TEXT));
				strBegin += textStr.length();
				continue;
			}

			// 保存文字
			if (posFirst != strBegin) {
				String textStr = str.substring(strBegin, posFirst);
				result.add(new ParagraphAtom(textStr, ParagraphAtom.TEXT));
				strBegin = posFirst;
			}
			// 保存图片
			if (posFirst == posImage) {
				strBegin += imageFlag.length();
				String imageId = getImageId(str, strBegin);
				if (imageId == null) {
					// 空的图片id跳过，没有结束标签的图片标签到段尾为止
					int end = str.indexOf(imageFlag, strBegin);
					strBegin = end == -1 ? str.length() : end + imageFlag.length();
					continue;
				}
				result.add(new ParagraphAtom(imageId,
						ParagraphAtom.IMG));
				// Skips the ID and the closing marker. For
				// "a##zhiyueImageTag##42##zhiyueImageTag##b" this yields TEXT "a", then IMG "42",
				// then TEXT "b" on the next pass.
				strBegin += (imageId.length() + imageFlag.length());
			} else if (posFirst == posQuote) {
				strBegin += quoteTag.length();
				int end = str.indexOf(quoteTag, strBegin);
				// 没有结束标签的引用到段尾为止
				if (end == -1)
					end = str.length();
				// When the closing marker is missing, end equals the length and strBegin moves
				// past it, which ends the loop.
				strBegin = end + quoteTag.length();
			} else if (posFirst == posLink) {
				strBegin += linkTag.length();
				int end = str.indexOf(linkTag, strBegin);
				// 没有结束标签的链接到段尾为止
				if (end == -1)
					end = str.length();
				String linkStr = str.substring(strBegin, end);
				result.add(new ParagraphAtom(linkStr, ParagraphAtom.LINK));
				strBegin = end + linkTag.length();
			}
		}

		return result;
	}

	/**
	 * Returns the text from begin up to the next image marker, or null if there is no such marker
	 * or the text between is empty.
	 */
	private static String getImageId(String str, int begin) {
		int end = str.indexOf(imageFlag, begin);
		if (end != -1) {
			String imageId = str.substring(begin, end);
			if (imageId.length() > 0) {
				return imageId;
			}
		}
		return null;
	}

	public static void main(String[] args) {
		
		String content = "##zhiyueImageTag##130228113402407663652423##zhiyueImageTag##在本次MWC大会上，来自荷兰的创业公司AppMachine展示了其App制作产品，该产品的主要功能是允许用户无需编程就能创建自己的原生iOS和Android应用。按照其CEO Siebrand Dijkstra的说法就是，像搭积木一样简单。\n用户可基于AppMachine提供的20种应用设计模板进行APP设计，也可以自己DIY，添加包括新闻、LBS、社交媒体、拍照、摄像等多个集成内容；制作完成的APP将支持多种语言，并且会自动调整至本机所使用的语言。另外，AppMachine还提供一个分析功能，用于追踪APP下载情况、用户位置以及用户使用APP的时间。\n##zhiyueImageTag##130228113402435700642423##zhiyueImageTag##\nAppMachine提供3个设计版本，适用于DIY用户的Gorgeous版本，设计人员专用的Designer版本，以及开发者版本（将于今年晚些时候发布，支持开发者把XML/XSL文件甚至web服务添加至AppMachine，其内容管理系统就会自动将这些文件导入模板）。\n使用AppMachine制作APP是免费的，如果经由它将你的APP推广到应用市场则需要收费，按上述不同版本有不同收费标准（从525美金到1975美金不等）。\nAppMachine目前处于内测阶段，两周后开放公测，感兴趣的朋友可点击这里申请测试。";

        List<Paragraph> paragraphList = ArticleCommonTransform.split(content);
		for (Paragraph paragraph : paragraphList) {
			for (ParagraphAtom atom : paragraph) {
				switch (atom.getType()) {
				case ParagraphAtom.IMG:
					System.out.println(atom.getText());
					break;
				case ParagraphAtom.TEXT:
					System.out.println(atom.getText());
					break;
				case ParagraphAtom.LINK:
					String parts[] = atom.getText().split("\\|");
					if (parts != null && parts.length == 3) {
					}
					break;
				case ParagraphAtom.QUOTE:
					System.out.println(atom.getText());
					break;
				}
			}
		}

	}
}
