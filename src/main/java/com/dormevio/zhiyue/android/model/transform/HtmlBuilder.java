/*
 * Accumulates an HTML page in one StringBuilder. Callers open the page with beginCssFile, or the
 * deprecated begin with inline CSS, then add paragraphs, images, quotes and anchors, close it with
 * end, and read it with toString. The methods append in call order and check nothing about
 * nesting. The static helpers post-process a finished page: one inserts a video stylesheet before
 * the first closing head tag, another builds a script that swaps video elements for a poster and
 * play button, and getOffset reads back the image index written into image links.
 */
package com.dormevio.zhiyue.android.model.transform;

public class HtmlBuilder {
	/**
	 * Where two rules share a selector, such as .content img, the later one wins under the CSS
	 * cascade, so the 8000px limits override the earlier ones.
	 */
	public static final String defaultCss = "body"
			+ "{margin:0;"
			+ "overflow-x:hidden;"
			+ "background:#f0efeb}"
			+ " h1, .source, .time, #source-link {display:none}"
			+ " .content{color:#333}"
			+ " .h2{font:11.5px helvetica;color:#999;margin-top:5px}"
			+ " .content{font:17px helvetica;margin:0 10px;text-align:justify;line-height:1.5em;overflow-x:hidden}"
			+ " .img{text-align:center;display:block}"
			+ " .content img{max-width:290px;max-height:320px}"
			+ "  .s{text-align:center;padding:16px;}"
			+ " .line{border:1px solid #d6d6d6;border-bottom:1px solid white;display:none}"
			+ " .vi{position:relative}"
			+ "  .gw .ht, .hw .gt {color: #aaa}"
			+ "  .nfin, .nba-r {display:none}"// 不用显示推荐信息
			+ " .content a {color:#333}"
			+ " table {width:100%}"
			+ " #page-nav {display:none}" // 不用底部分页
			+ "  .bi .content{font-size:24px}"
			+ "  .sm .content{font-size:17px}"
			+ " .mi .content{font-size:20px}"
			+ "  .video {width: 320px;height: 200px;margin: 10px auto;}"
			+ " .video video {width:300px; height:200px}"
			+ " .img.price:before {content:\"\";"
			+ " float: left;"
			+ "display: inline-block;"
			+ "width: 22px;"
			+ "height: 23px; background: url(\"http://www.site-host.example/images/a4/icons.png\") -16px -1211px;}" 
			+ "  .item-note, .embed-video, .t-url, .t-desc, .t-more {display:none}" 
    		+ "  .weibo{background-color:#f1f1f1; margin: 10px}"
            + "  .ut{vertical-align:top;border:2px transparent;display:inline-block;padding-left:6px;position:absolute;width:70px;height:15px;background:#fff;color:#bdbdbd;left:30px;top:-10px;}" 
            + "  .wh,.oh{float:left;padding:10px;}" 
            + "  .wh img{width:30px;height:30px;}" 
            + "  .wt,.ot{margin-left:50px;line-height:20px;padding:15px 15px 10px 0;min-height: 25px;}" 
            + "  .wt span{color:#444;font-weight:700;}" 
            + "  .r{-webkit-border-radius:4px;}" 
            + "  .w,.o{color:#666;font-size:.9em;line-height:1.2em;text-align:justify;}" 
            + "  .o{background-color:#f7f7f7;border:1px #eee solid;font-size:.8em;line-height:1.2em;margin-top:20px;position:relative;padding:0 10px 10px 0;}" 
            + "  .oh img{width:25px;height:25px;}" 
            + "  .ot{margin-left:45px;padding:15px 0 0;}" 
            + "  .si,.fy{background:url(http://media-host.example/follow.png) transparent no-repeat;}" 
            + "  .si{position:absolute;top:-10px;left:50px;width:21px;height:11px;background-position:-71px -27px;}" 
            + "  .users{border:1px solid #f1f1f1;position:relative;margin:15px auto;width: 580px}" 
            + "  .ub{margin:15px 0 0 70px;}" 
            + "  .ui{font-size:.8em;width:260px;height:60px;display:inline-block;margin:auto;padding:10px 0;}" 
            + "  .n{line-height:1em;padding:0 0 4px;}" 
            + "  .fy{height:25px;background-position:0 -25px;cursor:pointer;width:68px;}" 
            + "  .fed .fy{background-position:0 0;width:117px;}" 
            + "  .ws{height:2px;margin-top: 5px;}" 
            + "  .box{border:0px solid #bbb;display:inline-block;}" 
            + "  .box2{border:0px solid #bbb;width:50px;height:50px;float:left;margin:10px;}"
    		+ " .lnk{font-weight:bold;text-decoration:underline;font-style:italic}" 
    		+ " .lnk-t1{color:#1d55c8 !important}" 
    		+ " .lnk-t0{color:#58b42f !important}" 
    		+ " .content img{max-width:8000px;max-height:8000px}"
            ;

	final StringBuilder builder;

	public HtmlBuilder(int capacity) {
		// The 512 extra characters leave room for the wrapping tags around the content length.
		builder = new StringBuilder(capacity + 512);
	}

	@Override
	public String toString() {
		return builder.toString();
	}

	public void addCss(final String css) {
		// Writes a full head element holding an inline style block; begin calls it right after the
		// opening html tag.
		builder.append("<head><style type=\"text/css\">");

		builder.append(css);
		builder.append("</style></head>");
	}

	@Deprecated
	public void begin(final String css) {
		builder.append("<html>");
		addCss(css);
		builder.append("<body><div class='content'>");
	}

	/**
	 * Without a CSS file no head element is written, so appendVideoCssAndScript and
	 * getVideoPlayScript later find no closing head tag and add nothing.
	 */
	public void beginCssFile(final String cssFile) {
		builder.append("<html>");
		if (cssFile != null) {
			addCssFile(cssFile);
		}
		builder.append("<body><div class='content'>");
	}

	private void addCssFile(final String cssFile) {
		builder.append("<head><link rel=\"stylesheet\" type=\"text/css\" href=\"" + cssFile + "\"></head>");
	}

	public static String appendVideoCssAndScript(String html) {
		// Only the first closing head tag is used, and a page without one comes back unchanged.
		int head_last = html.indexOf("</head>");
		if (head_last != -1) {
			html = html.substring(0, head_last)
					+ "<link href=\"file:///android_asset/raw/video.css\" rel=\"stylesheet\" type=\"text/css\">" + html.substring(head_last);
		}
		return html;
	}

	public static String getVideoPlayScript(String html) {
		if (html.indexOf("</head>") == -1)
			return "";
		// For every element of class video, the script removes its first video element, marks the
		// div video-js, shows the poster image with a play button, and on click passes the source
		// URL to window.video_play.start.
		return "<script type=\"text/javascript\">"
				+ "var videodivs = document.getElementsByClassName('video');"
				+ "for (var i=0;i<videodivs.length;i++){   var videodiv = videodivs[i];   var videos = videodiv.getElementsByTagName('video');   var video = videos[0];   var srcloc = video.src;   var poster = video.poster;   videodiv.removeChild(video);   videodiv.setAttribute (\"class\",\"video video-js\");   videodiv.innerHTML = \"<img class='vjs-poster' src=\"+poster+\" tabindex='-1'/><div class='vjs-big-play-button' tabindex='0'><span></span></div>\";   videodiv.addEventListener('click',function(){       window.video_play.start(srcloc); },false);}"
				+ "</script>";
	}

	public void addImage(final String imageUrl, final int width, final int height, final int offset) {
		// The offset at the end of this link is what getOffset parses back, so ".../viewImg/3"
		// gives 3.
		builder.append("<a href='http://article.example/viewImg/" + offset + "'>");
		builder.append("\n<div align=\"center\">");
		builder.append("<image href = \"http://article.example/viewImg/\"");
		builder.append(" src = \"");
		builder.append(imageUrl);
		builder.append("\"");
		builder.append(" height = '");
		builder.append(height);
		builder.append("'");
		builder.append(" width = '");
		builder.append(width);
		builder.append("'");
		builder.append(" />");
		builder.append("</div>\n");
		builder.append("</a>");
	}

	public void addImage(final String imageUrl, final int offset) {
		builder.append("<a href='http://article.example/viewImg/" + offset + "'>");
		builder.append("\n<div align=\"center\">");
		builder.append("<image");
		builder.append(" href = \"http://article.example/viewImg/"+offset+"\"");
		builder.append(" src = \"");
		builder.append(imageUrl);
		builder.append("\"");
		builder.append(" />");
		builder.append("</div>\n");
		builder.append("</a>");
	}

	public void addBlockQuote(final String paragraph) {
		// Unlike addParagraph, this wraps the text even when it is empty or null; StringBuilder
		// appends null as "null".
		builder.append("<blockquote>");
		builder.append("<p>");
		builder.append(paragraph);
		builder.append("</p>");
		builder.append("</blockquote>");
	}

	public void addParagraph(final String paragraph) {
		// Null or empty text adds nothing, so no empty p element appears.
		if ((paragraph != null) && (paragraph.length() > 0)) {
			builder.append("<p>");
			builder.append(paragraph);
			builder.append("</p>");
		}
	}

	/**
	 * Used together with addText and endParagrph; transform in ArticleContentTransform calls all
	 * three once per paragraph.
	 */
	public void beginParagraph() {
		builder.append("<p>");
	}

	public void addText(final String text) {
		builder.append(text);
	}

	public void endParagrph() {
		builder.append("</p>");

	}

	public void addAnchor(final String classStr, final String href, final String text) {
		builder.append("<a class='").append(classStr).append("' ").append("href='").append(href)
				.append("'>").append(text).append("</a>");

	}

	/**
	 * Closes the content div, body and html opened by beginCssFile or begin, so it must be called
	 * once, last.
	 */
	public void end() {
		builder.append("</div></body></html>");
	}

	public static int getOffset(String image_href_url) {
		int offset = 0;
		try {
			// Parses the characters after the last slash; any failure, including a null URL or a
			// non-number, leaves the result at 0.
			offset = Integer.parseInt(image_href_url.substring(image_href_url.lastIndexOf("/") + 1, image_href_url.length()));
		} catch (Exception e) {

		}
		return offset;
	}
}
