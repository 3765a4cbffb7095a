package com.dormevio.zhiyue.android.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMetaList;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.HttpException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ZhiyueModel against the content server stand-in: each call family, both ways. */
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
		assertEquals("1.2.0", model.appVerion().getVersion());
		server.server.stop();
		assertEquals("新浪微博", model.queryVendors(ExcuteType.LOCAL).getVendor("11").getName());
		assertTrue(model.queryAppClips().size() >= 4);
		assertEquals("要闻", model.queryAppClips().get(0).getName());
	}

	@Test
	public void columnPagesUntilNextIsMinusOne() throws Exception {
		assertEquals(5, model.getClipManager().getNew("1").size());
		assertEquals(1, model.getClipManager().getMore("1"));
		assertEquals(-1, model.getClipManager().getMore("1"));
	}

	@Test
	public void articleDetailCommentsAndLikeReachTheServer() throws Exception {
		assertTrue(model.getArticleDetailJSONFromId("1001").contains("\"id\":\"1001\""));
		assertEquals(4, model.getClipManager().getArticleComment("1001", "0").size());

		assertEquals(0, model.commentArticle("1001", "新评论", false).getCode());
		List<ArticleComment> comments = model.getClipManager().getArticleComment("1001", "0");
		assertEquals("新评论", comments.get(0).getText());
		assertEquals(5, (int) server.store().getStat("1001").get("comments"));

		int likes = server.store().getStat("1001").get("likes");
		assertEquals(0, model.likeArticle("1001", false));
		assertEquals(likes + 1, (int) server.store().getStat("1001").get("likes"));
		assertEquals(1, server.store().getLikeState(DEVICE, "1001"));
		assertTrue(model.getArticleDetailJSONFromId("1001").contains("\"like\":1"));
	}

	@Test
	public void uploadedImageIsServedBackById() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String id = model.uploadImage(png.getPath(), 0).getMessage();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		assertTrue(model.getStream(ZhiyueUrl.genImageUrl0(id, null), served));
		assertArrayEquals(server.store().getImage(id), served.toByteArray());
	}

	@Test
	public void searchContribsCoverFeedbackAndVersion() throws Exception {
		List<FeedItemBvo> found = model.searchMoreArticles("地铁", "0").getArticle().getItems();
		assertTrue(found.size() > 0);
		for (FeedItemBvo item : found)
			assertTrue(item.getArticle().getTitle().contains("地铁") || item.getArticle().getContent().contains("地铁"));

		ContribList mine = model.getContribManagers().queryNewContribList(ExcuteType.REMOTE, ContribType.MYPOST, "20", "0");
		assertEquals(3, mine.size());
		for (ContribItem item : mine)
			assertEquals("读者小王", item.getCreaterName());

		assertEquals("1", model.getCoverManager().getCover().getId());
		CoverMetaList covers = model.getCoverManager().getCoverHistory();
		assertEquals(3, covers.size());

		assertTrue(model.feedback("很好用"));
		assertEquals("很好用", server.store().getFeedback().get(0).get("content"));
		assertEquals("1.2.0", model.appVerion().getVersion());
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
}
