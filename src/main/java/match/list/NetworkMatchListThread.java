/*
 * Downloads match-list XML text from a URL with BitmapLoader.fetchText, fetching again while the
 * result is null. It then parses the text the same way as LocalMatchListThread, into a new
 * AppConfig.list through MatchListHandler, runs fixText and logs each entry. Parse errors are
 * logged and end the run.
 */
package match.list;

import app.util.AppConfig;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

final class NetworkMatchListThread extends Thread {
    private final String url;

    NetworkMatchListThread(String url) {
        super();
        this.url = url;
    }

    public final void run() {
        Logger.log("读取网络配置文件！！");
        String result = null;
        // 读取配置文件
        result = BitmapLoader.fetchText(url);
        byte trycount = 0;
        // 读取不到就多读几次
        while (result == null) {
            ++trycount;

            if (trycount > 6) {
                break;
            }
            // 重新读取文件
            result = BitmapLoader.fetchText(url);
        }
        // A counter above 5 takes the failure branch, so the text is not parsed and AppConfig.list
        // keeps its previous contents.
        if (trycount > 5) {
            Logger.log("获取日赛信息失败，请重试！");
        } else {
            Logger.log("matchListInit result = " + result);
            // 创建一个解析xml的工厂对象

            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // Namespace awareness fills localName, which MatchListHandler uses to match
                // element names.
                spf.setNamespaceAware(true); // 元素名在 localName 中
                // 解析xml
                SAXParser parser = spf.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                // 不加载外部实体
                xmlReader.setEntityResolver(new EntityResolver() {
                    // Every external entity resolves to empty input, so references in the
                    // downloaded text fetch nothing further.
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // 设置内容
                AppConfig.list = new ArrayList();
                MatchListHandler myHandler = new MatchListHandler(
                        AppConfig.list);
                xmlReader.setContentHandler(myHandler);
                // 开始解析
                InputSource is = new InputSource(new StringReader(result));
                xmlReader.parse(is);
                // 去掉文字中的[n]标记
                MatchListUtil.fixText();
                byte i;
                for (i = 0; i < AppConfig.list.size(); i++) {
                    Logger.log("matchListInit matchLists[" + i
                            + "].mainTitle = "
                            + ((GameTable) AppConfig.list.get(i)).gameName);
                    Logger.log("matchListInit matchLists[" + i + "].title = "
                            + ((GameTable) AppConfig.list.get(i)).sectionName);
                    Logger.log("matchListInit matchLists[" + i + "].gameid = "
                            + ((GameTable) AppConfig.list.get(i)).gameKey);
                    Logger.log("matchListInit matchLists[" + i + "].matchid = "
                            + ((GameTable) AppConfig.list.get(i)).sectionKey);
                }

            } catch (Exception ex) {
                Logger.log("Exception in show matchLists err:" + ex.toString());
            }

        }
    }
}
