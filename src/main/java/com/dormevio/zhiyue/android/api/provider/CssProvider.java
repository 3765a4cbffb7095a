/*
 * Keeps the stylesheet used for article rendering in a css directory under the app cache.
 * queryCssFile reuses the stored file while it has readable content. Otherwise it fetches the
 * article CSS from the service and saves it through storeCss, and if that fails it writes a
 * built-in stylesheet instead. The text added by storeCss and the end of the built-in stylesheet
 * are the same image size rule, so every stylesheet this class writes ends with it.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.CssStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoCss;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.IOUtils;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CssProvider {

	private static final String LOG_TAG = CssProvider.class.getName();

	private ZhiyueService zhiyueService;

	private CssStorage cssStorage;


	public CssProvider(final SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		this.zhiyueService = zhiyueService;
		// The cap of 1 matches newFile() taking no key: this class only ever works with one CSS
		// file.
		cssStorage = new CssStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(), "css");

				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;

			}

			@Override
			public int getMaxItems() {
				return 1;
			}

		});
	}

	public void storeCss(String content) throws IOException {
		// Appended after the server CSS so that, by CSS cascade order, it overrides any earlier
		// .content img rule of equal specificity.
		String local = "\r\n.content img{max-width:8000px;max-height:8000px}";
		content = content + local;
		cssStorage.storeCss(content);
	}
	
	public String getCssFileName()
	{
		// Returns the path where the stylesheet is expected, even when nothing has been stored
		// yet.
		File cssFile = cssStorage.newFile();
		return cssFile.getAbsolutePath();
	}

	public File queryCssFile() throws IOException {
		File file = cssStorage.newFile();
		if (file.exists()) {
			// check the css file is OK
			boolean invalid = false;
			// The stream is opened outside the try, so if the file disappears after the exists
			// check, the FileNotFoundException propagates to the caller.
			InputStream ins = new FileInputStream(file);
			try {
				String content = IOUtils.toString(ins, "UTF-8");
				// An empty file, or one that cannot be read as UTF-8 text, is treated like a
				// missing one.
				if (content == null || content.length() <= 0) {
					invalid = true;
				}
			} catch (IOException e) {
				invalid = true;
			} finally {
				IOUtils.closeQuietly(ins);
			}

			if (!invalid) {
				return file;
			}
		}

		// missing or empty, so new one from internet, if internet failed using
		// default css
		try {
			// Any exception here, including a null VoCss or a failed write in storeCss, leads to
			// the built-in stylesheet.
			VoCss cssVo = zhiyueService.getCss();
			String cssContent = cssVo.getArticle();
			storeCss(cssContent);
		} catch (Exception e) {
			Log.e(LOG_TAG, "using default css file", e);
			// Stored through cssStorage directly rather than storeCss, because the built-in text
			// already ends with the image rule. An IOException from this write escapes the method.
			cssStorage
					.storeCss("body{margin:0;overflow-x:hidden;background:#f0efeb} h1, .source, .time, #source-link {display:none} .content{color:#333} .h2{font:11.5px helvetica;color:#999;margin-top:5px} .content{font:17px helvetica;margin:0 10px;text-align:justify;line-height:1.5em;overflow-x:hidden} .img{text-align:center;display:block} .content img{max-width:290px;max-height:320px}  .s{text-align:center;padding:16px;} .line{border:1px solid #d6d6d6;border-bottom:1px solid white;display:none} .vi{position:relative}  .gw .ht, .hw .gt {color: #aaa}  .nfin, .nba-r {display:none} .content a {color:#333} table {width:100%} #page-nav {display:none}  .bi .content{font-size:24px}  .sm .content{font-size:17px} .mi .content{font-size:20px}  .video {width: 320px;height: 200px;margin: 10px auto;} .video video {width:300px; height:200px} .img.price:before {content:\\\"\\\"; float: left;display: inline-block;width: 22px;height: 23px; background: url(\\\"http://site.example/images/a4/icons.png\\\") -16px -1211px;}  .item-note, .embed-video, .t-url, .t-desc, .t-more {display:none}  .weibo{background-color:#f1f1f1; margin: 10px}  .ut{vertical-align:top;border:2px transparent;display:inline-block;padding-left:6px;position:absolute;width:70px;height:15px;background:#fff;color:#bdbdbd;left:30px;top:-10px;}  .wh,.oh{float:left;padding:10px;}  .wh img{width:30px;height:30px;}  .wt,.ot{margin-left:50px;line-height:20px;padding:15px 15px 10px 0;min-height: 25px;}  .wt span{color:#444;font-weight:700;}  .r{-webkit-border-radius:4px;}  .w,.o{color:#666;font-size:.9em;line-height:1.2em;text-align:justify;}  .o{background-color:#f7f7f7;border:1px #eee solid;font-size:.8em;line-height:1.2em;margin-top:20px;position:relative;padding:0 10px 10px 0;}  .oh img{width:25px;height:25px;}  .ot{margin-left:45px;padding:15px 0 0;}  .si,.fy{background:url(http://app.site.example/follow.png) transparent no-repeat;}  .si{position:absolute;top:-10px;left:50px;width:21px;height:11px;background-position:-71px -27px;}  .users{border:1px solid #f1f1f1;position:relative;margin:15px auto;width: 580px}  .ub{margin:15px 0 0 70px;}  .ui{font-size:.8em;width:260px;height:60px;display:inline-block;margin:auto;padding:10px 0;}  .n{line-height:1em;padding:0 0 4px;}  .fy{height:25px;background-position:0 -25px;cursor:pointer;width:68px;}  .fed .fy{background-position:0 0;width:117px;}  .ws{height:2px;margin-top: 5px;}  .box{border:0px solid #bbb;display:inline-block;}  .box2{border:0px solid #bbb;width:50px;height:50px;float:left;margin:10px;} .lnk{font-weight:bold;text-decoration:underline;font-style:italic} .lnk-t1{color:#1d55c8 !important} .lnk-t0{color:#58b42f !important} .content img{max-width:8000px;max-height:8000px}");
		}
		// The File obtained from newFile() before the rewrite is returned as is, and the new
		// content is not checked.
		return file;
	}

}
