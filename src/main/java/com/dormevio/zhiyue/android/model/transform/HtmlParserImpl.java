/*
 * Pulls the readable text out of an HTML page. extractText parses the markup with the lobobrowser
 * HtmlParser into an empty W3C DOM document, then uses XPath to find the first div under html
 * whose class attribute is "content", ignoring case. getContent walks that div depth-first and
 * feeds non-blank text into a FixedStringBuffer bounded by the size given to the constructor. It
 * stops once append reports false. Any exception is logged and, like a page with no such div,
 * yields an empty string. main runs two sample pages through one instance.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.utils.FixedStringBuffer;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.lobobrowser.html.parser.HtmlParser;
import org.lobobrowser.html.test.SimpleUserAgentContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 从 html 中提取文字信息
 */
public class HtmlParserImpl {
    /**
     * These factories and the user-agent context are created once per instance and reused by every
     * extractText call; each call still makes its own DocumentBuilder, XPath and buffer.
     */
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    SimpleUserAgentContext simpleUserAgentContext = new SimpleUserAgentContext();
    XPathFactory xPathFactory = XPathFactory.newInstance();
    /**
     * Limit handed to every FixedStringBuffer this instance creates, so it bounds the text
     * extractText can return.
     */
    int size;

    public HtmlParserImpl(int size) {
        this.size = size;
    }

    /**
     * Returns the text of the first matching content div, or "" when there is none or anything
     * fails. A null html makes the StringReader constructor throw NullPointerException; that is
     * caught and logged, and "" is returned.
     */
    public String extractText(String html) {
        Reader reader = null;
        try {
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                reader = new StringReader(html);
                // The builder is used only to obtain an empty Document, which HtmlParser fills in
                // place; no XML parsing happens here, so the markup need not be well-formed.
                Document domDocument = builder.newDocument();
                HtmlParser parser = new HtmlParser(simpleUserAgentContext, domDocument);
                parser.parse(reader);
                XPath xpath = xPathFactory.newXPath();
                // Evaluated from the document node, this selects every div that is a descendant of
                // the html root, in document order, so an outer content div is found before any
                // content div nested inside it.
                NodeList nodes = (NodeList) xpath.evaluate("html//div", domDocument, XPathConstants.NODESET);
                int len = nodes.getLength();
                for (int i = 0; i < len; i++) {
                    Element node = (Element) nodes.item(i);
                    // getAttribute gives an empty string for a missing attribute, so divs without
                    // a class simply fail the test. Only an exact class value matches: in the
                    // first sample, class='content' matches while "weibo r" and a value such as
                    // "content x" would not.
                    if (node.getAttribute("class").equalsIgnoreCase("content")) {
                        // A fresh buffer for the matched div; the return below means any later
                        // content div is never looked at.
                        FixedStringBuffer sb = new FixedStringBuffer(size, true);
                        getContent(node.getChildNodes(), sb);
                        return sb.toString();
                    }
                }
            } catch (Exception e) {
                // Swallowing the exception here lets control fall through to the empty-string
                // return instead of propagating to the caller.
                Log.e("HtmlParserImpl", "extractText error", e);
            }

            // 如果上面提取不出来文字，则返回空
            return "";
        } finally {
            // The reader is null only if the failure came before the StringReader was built; the
            // IOException from close is ignored because the result is already decided.
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * getTextContent gives the concatenated text of a node's whole subtree. A non-blank subtree is
     * therefore appended in one piece, with no recursion into it, and the method descends only
     * into subtrees whose text is blank. Recursion depth is bounded by the depth of the DOM. In
     * the first sample, the "weibo r" div is appended whole: the writer's name, the news text and
     * the short link. The following p holds only images and an empty span, so descending into it
     * adds nothing.
     */
    private static void getContent(NodeList nodes, FixedStringBuffer sb) {
        int len = nodes.getLength();
        for (int i = 0; i < len; i++) {
            Node node = nodes.item(i);
            String text = node.getTextContent();
            // Blank text nodes and image-only elements end up here. Their child lists are empty or
            // blank too, so the recursion adds nothing for them.
            if (StringUtils.isBlank(text)) {
                getContent(node.getChildNodes(), sb);
            } else {
                // The return leaves only the current recursion level. The callers' loops keep
                // going and try to append their remaining siblings, so the stop carries upward
                // only if those later appends also report false.
                if (!sb.append(text)) {
                    return;
                }
            }
        }
    }

    /**
     * A manual check that prints the extracted text of two sample pages.
     */
    public static void main(String args[]) throws Exception {
        String weiboWithImagePic = "<html><head><style type='text/css'>body{margin:0;overflow-x:hidden;background:#f0efeb}\n"
                + "h1, .source, .time, #source-link {display:none}\n"
                + ".content{color:#444}\n"
                + ".h2{font:11.5px helvetica;color:#999;margin-top:5px}\n"
                + ".content{font:17px helvetica;margin:0 10px;text-align:justify;line-height:1.5em;overflow-x:hidden}\n"
                + ".img{text-align:center;display:block}\n"
                + ".content img{max-width:290px;max-height:320px}\r\n"
                + ".s{text-align:center;padding:16px;}\n"
                + ".line{border:1px solid #d6d6d6;border-bottom:1px solid white;display:none}\n"
                + ".vi{position:relative}\r\n.gw .ht, .hw .gt {color: #aaa}\r\n.nfin, .nba-r {display:none}\n"
                + ".content a {color:#444}\ntable {width:100%}\n#page-nav {display:none}\r\n.bi .content{font-size:24px}\r\n"
                + ".sm .content{font-size:17px}\n.mi .content{font-size:20px}\r\n"
                + ".video {width: 320px;height: 200px;margin: 10px auto;}\n.video video {width:300px; height:200px}\n"
                + ".img.price:before {content:\"\"; float: left;display: inline-block;width: 22px;height: 23px; background: url(\"http://host.example/images/a4/icons.png\") -16px -1211px;}\r\n"
                + ".item-note, .embed-video, .t-url, .t-desc, .t-more {display:none}\r\n.weibo{background-color:#f1f1f1; margin: 10px}\r\n"
                + ".ut{vertical-align:top;border:2px transparent;display:inline-block;padding-left:6px;position:absolute;width:70px;height:15px;background:#fff;color:#bdbdbd;left:30px;top:-10px;}\r\n"
                + ".wh,.oh{float:left;padding:10px;}\r\n.wh img{width:30px;height:30px;}\r\n.wt,.ot{margin-left:50px;line-height:20px;padding:15px 15px 10px 0;min-height: 25px;}\r\n"
                + ".wt span{color:#444;font-weight:700;}\r\n.r{-webkit-border-radius:4px;}\r\n.w,.o{color:#666;font-size:.9em;line-height:1.2em;text-align:justify;}\r\n"
                + ".o{background-color:#f7f7f7;border:1px #eee solid;font-size:.8em;line-height:1.2em;margin-top:20px;position:relative;padding:0 10px 10px 0;}\r\n"
                + ".oh img{width:25px;height:25px;}\r\n.ot{margin-left:45px;padding:15px 0 0;}\r\n.si,.fy{background:url(http://app.host.example/follow.png) transparent no-repeat;}\r\n"
                + ".si{position:absolute;top:-10px;left:50px;width:21px;height:11px;background-position:-71px -27px;}\r\n.users{border:1px solid #f1f1f1;position:relative;margin:15px auto;width: 580px}\r\n"
                + ".ub{margin:15px 0 0 70px;}\r\n.ui{font-size:.8em;width:260px;height:60px;display:inline-block;margin:auto;padding:10px 0;}\r\n"
                + ".n{line-height:1em;padding:0 0 4px;}\r\n.fy{height:25px;background-position:0 -25px;cursor:pointer;width:68px;}\r\n"
                + ".fed .fy{background-position:0 0;width:117px;}\r\n.ws{height:2px;margin-top: 5px;}\r\n.box{border:0px solid #bbb;display:inline-block;}\r\n.box2{border:0px solid #bbb;width:50px;height:50px;float:left;margin:10px;}\r\n"
                + "null</style><title>北大新媒体的微博</title></head><body><div id='page' class='c-0'><h1>北大新媒体的微博</h1><div class='line'></div><div class='h2'><span class='time'>2013-01-17 15:40</span>"
                + "<span class='source'>来源：@北大新媒体</span></div><!-- cstart --><div class='content'><div class=\"weibo r\"><div class=\"w r\"><div class=\"wh\"><span class=\"p11 box r\">"
                + "<img class='r' src='http://img1.host.example/img/1711479641@11/180'></span></div><div class=\"wt\"><span>北大新媒体：</span>【电视新闻的衰落】据eMarketer最新数据：在美国，有39%的人每天都通过互联网看"
                + "新闻，而只有25%的人每天通过电视看新闻。以前，电视新闻是不可挑战的霸主，培养了一批又一批知名的新闻人，现在却不可逆转的在互联网的挑战下日趋衰落。"
                + "http://t.cn/zjD2nXj</div></div></div><div class='ws'></div><p><span class=\"img wb\"><a href='http://app.host.example/viewImg/130117163136992242592422' class='vi'>"
                + "<img src=\"http://img1.host.example/img/130117163136992242592422/2\"><span></span></a></span></p></div><!-- cend --></div><div id='source-link' class=''>"
                + "<a href='http://app.host.example/a/5677400875.html'><div class='s'>查看原始内容</div></a></div><script>function changeFont(a){document.body.setAttribute(\"class\",a)}</script></body></html>";

        // A cap of 320 is used for both samples, and the same instance, with its shared factories,
        // handles both calls.
        HtmlParserImpl parserImpl = new HtmlParserImpl(320);
        // The first sample nests the text inside the "weibo r" block of the content div. The
        // stylesheet, title, h1 and source link all lie outside that div, so none of them reach
        // the output.
        String text = parserImpl.extractText(weiboWithImagePic);
        System.out.println(text);

        String videoHtml = "<html><head><style type='text/css'>body{margin:0;overflow-x:hidden;background:#f0efeb}\n"
                + "h1, .source, .time, #source-link {display:none}\n"
                + ".content{color:#444}\n"
                + ".h2{font:11.5px helvetica;color:#999;margin-top:5px}\n"
                + ".content{font:17px helvetica;margin:0 10px;text-align:justify;line-height:1.5em;overflow-x:hidden}\n"
                + ".img{text-align:center;display:block}\n"
                + ".content img{max-width:290px;max-height:320px}\r\n"
                + ".s{text-align:center;padding:16px;}\n"
                + ".line{border:1px solid #d6d6d6;border-bottom:1px solid white;display:none}\n"
                + ".vi{position:relative}\r\n.gw .ht, .hw .gt {color: #aaa}\r\n.nfin, .nba-r {display:none}\n"
                + ".content a {color:#444}\ntable {width:100%}\n#page-nav {display:none}\r\n.bi .content{font-size:24px}\r\n"
                + ".sm .content{font-size:17px}\n.mi .content{font-size:20px}\r\n"
                + ".video {width: 320px;height: 200px;margin: 10px auto;}\n.video video {width:300px; height:200px}\n"
                + ".img.price:before {content:\"\"; float: left;display: inline-block;width: 22px;height: 23px; background: url(\"http://host.example/images/a4/icons.png\") -16px -1211px;}\r\n"
                + ".item-note, .embed-video, .t-url, .t-desc, .t-more {display:none}\r\n.weibo{background-color:#f1f1f1; margin: 10px}\r\n"
                + ".ut{vertical-align:top;border:2px transparent;display:inline-block;padding-left:6px;position:absolute;width:70px;height:15px;background:#fff;color:#bdbdbd;left:30px;top:-10px;}\r\n"
                + ".wh,.oh{float:left;padding:10px;}\r\n.wh img{width:30px;height:30px;}\r\n.wt,.ot{margin-left:50px;line-height:20px;padding:15px 15px 10px 0;min-height: 25px;}\r\n"
                + ".wt span{color:#444;font-weight:700;}\r\n.r{-webkit-border-radius:4px;}\r\n.w,.o{color:#666;font-size:.9em;line-height:1.2em;text-align:justify;}\r\n"
                + ".o{background-color:#f7f7f7;border:1px #eee solid;font-size:.8em;line-height:1.2em;margin-top:20px;position:relative;padding:0 10px 10px 0;}\r\n"
                + ".oh img{width:25px;height:25px;}\r\n.ot{margin-left:45px;padding:15px 0 0;}\r\n.si,.fy{background:url(http://app.host.example/follow.png) transparent no-repeat;}\r\n"
                + ".si{position:absolute;top:-10px;left:50px;width:21px;height:11px;background-position:-71px -27px;}\r\n.users{border:1px solid #f1f1f1;position:relative;margin:15px auto;width: 580px}\r\n"
                + ".ub{margin:15px 0 0 70px;}\r\n.ui{font-size:.8em;width:260px;height:60px;display:inline-block;margin:auto;padding:10px 0;}\r\n"
                + ".n{line-height:1em;padding:0 0 4px;}\r\n.fy{height:25px;background-position:0 -25px;cursor:pointer;width:68px;}\r\n"
                + ".fed .fy{background-position:0 0;width:117px;}\r\n.ws{height:2px;margin-top: 5px;}\r\n"
                + ".box{border:0px solid #bbb;display:inline-block;}\r\n.box2{border:0px solid #bbb;width:50px;height:50px;float:left;margin:10px;}\r\n"
                + "</style><title>吴莫愁 2009年 《爱 一瞬间》</title></head><body><div id='page' class='c-0'><h1>吴莫愁 2009年 《爱 一瞬间》</h1><div class='line'></div><div class='h2'>"
                + "<span class='time'>2013-01-16 11:22</span><span class='source'>来源：优酷</span></div><!-- cstart --><div class='content'><p><div class='video' vid='2675690593'>"
                + "<video poster='http://img1.host.example/img/130116112251091111842423/1' src='http://v.youku.com/player/getM3U8/vid/XNTAxNzY0MTI4/type/flv/v.m3u8' controls='controls'>"
                + "</video></div><div class='img'>《中国好声音》学员们的&ldquo;课外生活&rdquo; 《中国好声音》学员们的“课外生活” - 随着《中国好声音》的持续火爆，学员们的“课外生活”"
                + "也逐渐增多了起来……金池、吴莫愁纷纷出现在各种商演场所，而李代沫、吉克隽逸更已提前一步进军影坛。</div></p></div><!-- cend --></div><div id='source-link' class=''><a href='http://app.host.example/a/2675690593.html'>"
                + "<div class='s'>查看原始内容</div></a></div><script>function changeFont(a){document.body.setAttribute(\"class\",a)}</script></body></html>";

        // In the second sample the content div holds a video element with no text and a div whose
        // class is img, which carries the description. Only that description text can end up in
        // the result, still subject to the 320 cap.
        text = parserImpl.extractText(videoHtml);
        System.out.println(text);
    }

}
