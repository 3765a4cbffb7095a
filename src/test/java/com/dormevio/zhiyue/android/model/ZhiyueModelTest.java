/*
 * Drives ZhiyueModel against the content server that ServerRule starts for each test on a free
 * port and publishes in the zhiyue.server system property. A new model is built before every test.
 * The tests stop the server or repoint the property to show which calls read local storage, how
 * column paging ends, that an unreachable server raises HttpException, and that a failed cover
 * fetch is tried again.
 */
package com.dormevio.zhiyue.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.apache.http.HttpException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ZhiyueModel against the content server stand-in: what it stores, paging, and a server out of reach. */
@RunWith(RobolectricTestRunner.class)
public class ZhiyueModelTest {

	static final String DEVICE = "device-2";

	@Rule
	public ServerRule server = new ServerRule();

	ZhiyueModel model;

	@Before
	public void setUp() {
		model = new ZhiyueModel("1", DEVICE, new SystemManagers(RuntimeEnvironment.getApplication()),
				new ArticleAbstractTransform(100));
	}

	@Test
	public void startupPartsAreStoredAndReadLocally() throws Exception {
		model.appStartup(null);
		// The server is stopped right after appStartup, so every read below can succeed only from
		// what appStartup stored locally.
		server.server.stop();
		assertEquals("1.2.0", model.appVerion().getVersion());
		assertEquals("新浪微博", model.queryVendors(ExcuteType.LOCAL).getVendor("11").getName());
		assertTrue(model.queryAppClips().size() >= 4);
		assertEquals("要闻", model.queryAppClips().get(0).getName());
	}

	@Test
	public void columnPagesUntilNextIsMinusOne() throws Exception {
		// 21 articles in the column: a page of 20, then one
		for (int i = 0; i < 15; i++)
			server.store().addArticle("1", "往期文章" + i, "往期文章。");
		// The 15 added articles make the 21 named above, so column 1 already holds six. The first
		// fetch returns a page of 20. The assertions expect getMore to return 1 for the final
		// article, then -1 once the server has answered next as -1.
		assertEquals(20, model.getClipManager().getNew("1").size());
		assertEquals(1, model.getClipManager().getMore("1"));
		assertEquals(-1, model.getClipManager().getMore("1"));
	}

	@Test
	public void unreachableServerGivesHttpException() throws Exception {
		server.server.stop();
		try {
			model.feedback("x");
			fail();
		} catch (HttpException expected) {
		}
	}

	@Test
	public void aPostWithoutStatOrCommentsTakesALikeAndAFirstComment() throws Exception {
		// Building a ContribList registers post k9, which has no stat and no comments, so the
		// model's managers can find it by id.
		new ContribList(new JsonParser().getValue(("{'next':'-1','createrMap':{'u1':{'name':'Ann'}},"
				+ "'contribs':[{'id':'k9','creator':'u1','text':'t'}]}").replace('\'', '"'), ContribWithUserBvo.class));
		assertTrue(model.getContribManagers().likeContrib("k9"));
		assertEquals(1, ContribList.get("k9").getStat().getLikeCount());
		model.updateArticleComment("k9", new ArticleComment("c1", "Bob", null, "hi", 0, 0, 0));
		assertEquals("hi", ContribList.get("k9").getComments().get(0).getText());
	}

	@Test
	public void aCoverFetchThatFailedIsTriedAgain() throws Exception {
		// Nothing is expected to answer on localhost port 1, so the cover fetch fails and returns
		// null. The second call succeeds once the property is restored, so the failure was not
		// kept as the result.
		System.setProperty("zhiyue.server", "http://localhost:1");
		assertNull(model.getCoverManager().getCover());
		System.setProperty("zhiyue.server", server.server.getBaseUrl());
		assertEquals("地铁新线开通", model.getCoverManager().getCover().getName());
	}
}
