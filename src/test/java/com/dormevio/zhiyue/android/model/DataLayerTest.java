/*
 * Runs the data layer's parsing and merging rules under Robolectric with no server. A
 * single-quoted JSON article is parsed by JsonParser into an ArticleBvo and built by
 * ArticleBuilder into an Article, which is then checked field by field, rendered to HTML by
 * ArticleContentTransform, and rebuilt with edited content to show how tags split paragraphs. The
 * other tests feed two contribution pages through ContribList to show merging by id into one
 * shared item. They also cover when a Vender counts as bound and how ClipMetaList compares.
 */
package com.dormevio.zhiyue.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer's rules: JSON into models, article HTML, contribution merging, vendors, columns. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Single quotes keep the fixture free of escapes, and each user swaps them for double quotes
	 * before parsing. The escaped newline divides the content into two paragraphs, each holding an
	 * image tag (i1, then i2). The stat reports one comment while two comments are attached.
	 */
	static final String ARTICLE = "{'id':'a1','title':'T','articleTime':1000,'url':'u','shareText':'s',"
			+ "'source':{'name':'Src'},'imageId':'i1','type':2,"
			+ "'images':[{'imageId':'i1','width':800,'height':400},{'imageId':'i2','width':100,'height':50}],"
			+ "'content':'first ##zhiyueImageTag##i1##zhiyueImageTag##\\nsecond##zhiyueImageTag##i2##zhiyueImageTag##',"
			+ "'stat':{'views':7,'likes':3,'shares':0,'comments':1},'note':'nice','noteUser':{'name':'Ann','avatar':'av'},"
			+ "'like':1,'read':1,'commented':0,"
			+ "'comments':[{'id':'c1','name':'Bob','text':'hi','createTime':5},{'id':'c2','name':'Cy','text':'yo','createTime':6}]}";

	static Article article() throws Exception {
		return ArticleBuilder.make(new JsonParser().getValue(ARTICLE.replace('\'', '"'), ArticleBvo.class), null);
	}

	@Test
	public void articleJsonBecomesArticleWithParagraphs() throws Exception {
		Article article = article();
		assertEquals("T", article.getTitle());
		// The JSON's articleTime 1000 comes out as 1000000, so the builder turns seconds into
		// milliseconds; the comment createTime 6 becomes 6000 the same way below.
		assertEquals(1000000L, article.getArticleTime());
		assertEquals("Src", article.getSourceName());
		// The escaped newline gives two paragraphs, and the image tags within them make the
		// content type RAW_WITH_IMAGE.
		assertEquals(2, article.getContent().getParagraphList().size());
		assertEquals(ArticleContent.Type.RAW_WITH_IMAGE, article.getContent().getType());
		assertEquals("Ann", article.getNote().getNoteUserName());
		assertEquals(1, article.getUserStat().getLiked());
		// A read value of 1 in the JSON is read back as true.
		assertTrue(article.getUserStat().isReaded());
		assertEquals(3, article.getStat().getLikeCount());
		// two comments received raise the comment count from 1 to 2
		assertEquals(2, article.getStat().getCommentCount());
		assertEquals(6000L, article.getComment().get(1).getCreateTime());
	}

	@Test
	public void articleTransformsIntoHtmlWithSizedImageUrls() throws Exception {
		ArticleContentTransform transform = new ArticleContentTransform(400, 800, null);
		ArrayList<String> imageUrls = new ArrayList<String>();
		String html = transform.transform(article().getContent(), imageUrls, 400);
		// Image i1 is 800x400 and comes back sized 400x200 for a width of 400, keeping its 2:1
		// ratio; i2 at 100x50 is narrower than 400 and keeps its own size. The URLs are collected
		// in the order the images appear.
		assertEquals(Arrays.asList(ZhiyueUrl.genImageUrl("i1", 400, 200), ZhiyueUrl.genImageUrl("i2", 100, 50)),
				imageUrls);
		assertTrue(html, html.contains(imageUrls.get(0)) && html.contains(imageUrls.get(1)));
		assertTrue(html.indexOf("first") < html.indexOf("second"));
	}

	@Test
	public void anUnclosedOrEmptyTagEndsItsParagraph() throws Exception {
		ArticleBvo bvo = new JsonParser().getValue(ARTICLE.replace('\'', '"'), ArticleBvo.class);
		// The assertions expect the unclosed quote tag to end the first paragraph, leaving only
		// the twenty characters before it. The empty image tag between b and c leaves two items
		// reading bc, and the unclosed image tag before the newline ends the second paragraph. The
		// link tag contributes only its middle field, name.
		bvo.setContent("twenty chars of text##zhiyueQuoteTag##q\nb##zhiyueImageTag####zhiyueImageTag##c##zhiyueImageTag##i1\nd##zhiyueLinkTag##v|name|u");
		List<Paragraph> paragraphs = ArticleBuilder.make(bvo, null).getContent().getParagraphList();
		assertEquals("twenty chars of text", paragraphs.get(0).toRawText());
		assertEquals(2, paragraphs.get(1).size());
		assertEquals("bc", paragraphs.get(1).toRawText());
		assertEquals("dname", paragraphs.get(2).toRawText());
	}

	@Test
	public void contribPagesMergeIntoOneItemPerId() throws Exception {
		// A next of -1 marks the last page. Only u1 is in createrMap, so k2, whose creator is
		// missing from it, is dropped, and the list holds one item.
		String page = "{'next':'-1','counts':{'star':2,'comment':1},'createrMap':{'u1':{'name':'Ann'}},'contribs':["
				+ "{'id':'k1','creator':'u1','text':'old','stat':{'likes':1}},"
				+ "{'id':'k2','creator':'nobody','text':'dropped'}]}";
		ContribList first = new ContribList(new JsonParser().getValue(page.replace('\'', '"'), ContribWithUserBvo.class));
		assertEquals(1, first.size());
		assertTrue(first.noMore());
		ContribItem item = first.get(0);
		// A second page with the same id but new text and five likes. Because the item is reached
		// through the static ContribList.get, the first page's object is reused and updated in
		// place rather than replaced.
		ContribList second = new ContribList(new JsonParser().getValue(
				page.replace("old", "new").replace("'likes':1", "'likes':5").replace('\'', '"'), ContribWithUserBvo.class));
		assertSame(item, second.get(0));
		assertSame(item, ContribList.get("k1"));
		assertEquals("new", item.getContent().getSummary());
		assertEquals(5, item.getStat().getLikeCount());
	}

	@Test
	public void sinaVendorExpiresOthersDoNot() {
		// With binding set and expiry at -1, vendor 11 counts as unbound while vendor 12 stays
		// bound. A positive expiry of 3600 makes vendor 11 bound again, so only vendor 11 is held
		// to its expiry.
		VoVendor vo = new VoVendor();
		vo.setBinded(true);
		vo.setExpiredInSeconds(-1);
		vo.setId("11");
		assertFalse(new Vender(vo).isBinded());
		vo.setId("12");
		assertTrue(new Vender(vo).isBinded());
		vo.setId("11");
		vo.setExpiredInSeconds(3600);
		assertTrue(new Vender(vo).isBinded());
	}

	@Test
	public void columnListsMatchByValueSoARenamedColumnIsAChange() {
		// Lists are equal when their elements match by value. A renamed column with the same id
		// makes them unequal, and so does an extra column.
		ClipMetaList list = new ClipMetaList(Arrays.asList(new ClipMeta("1", "a", 0)));
		assertTrue(list.equals(new ClipMetaList(Arrays.asList(new ClipMeta("1", "a", 0)))));
		assertFalse(list.equals(new ClipMetaList(Arrays.asList(new ClipMeta("1", "b", 0)))));
		assertFalse(list.equals(new ClipMetaList(Arrays.asList(new ClipMeta("1", "a", 0), new ClipMeta("2", "b", 0)))));
	}
}
