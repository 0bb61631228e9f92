/*
 * Reads a match-list XML file from a local path on its own thread, decoding it as GB2312, and
 * parses it with MatchListHandler into a new list stored in AppConfig.list. After parsing,
 * MatchListUtil.fixText strips "[n]" markers from the collected text, and each entry's names and
 * keys are logged. Any exception, including a missing file, is logged and ends the run.
 */
package match.list;

import app.util.AppConfig;
import com.brivinex.game.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

final class LocalMatchListThread extends Thread {
    private final String path;

    LocalMatchListThread(String path) {
        super();
        this.path = path;
    }

    public final void run() {
        try {
            Logger.log("读取本地配置文件！！");
            // 判断文件是否存在
            File f = new File(path);
            // The existence check only logs; a missing file still reaches FileInputStream, which
            // throws and lands in the catch below.
            if (f.exists()) {
                Logger.log("File exists");
            } else {
                Logger.log("File not exists");
            }

            // 读取配置文件
            Logger.log("path = " + path);
            FileInputStream fin = new FileInputStream(path);
            StringBuffer sbtemp = new StringBuffer();
            BufferedReader myin = new BufferedReader(new InputStreamReader(fin,
                    "gb2312"));
            String SXML = new String();
            // readLine drops line terminators, so the lines are joined with no separator and text
            // that spans lines is run together.
            while ((SXML = myin.readLine()) != null) {
                sbtemp.append(SXML);
            }
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace awareness fills localName, which MatchListHandler compares against element
            // names.
            spf.setNamespaceAware(true); // 元素名在 localName 中
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // 不加载外部实体
            xmlReader.setEntityResolver(new EntityResolver() {
                // Every external entity resolves to an empty input, so DTD and entity references
                // in the file load nothing.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // 设置内容
            AppConfig.list = new ArrayList();
            MatchListHandler myHandler = new MatchListHandler(AppConfig.list);
            xmlReader.setContentHandler(myHandler);
            SXML = sbtemp.toString();
            // 开始解析
            InputSource is = new InputSource(new StringReader(SXML));
            xmlReader.parse(is);
            // 去掉文字中的[n]标记
            MatchListUtil.fixText();
            byte i;
            for (i = 0; i < AppConfig.list.size(); i++) {
                Logger.log("matchListInit matchLists[" + i + "].mainTitle = "
                        + ((GameTable) AppConfig.list.get(i)).gameName);
                Logger.log("matchListInit matchLists[" + i + "].title = "
                        + ((GameTable) AppConfig.list.get(i)).sectionName);
                Logger.log("matchListInit matchLists[" + i + "].gameid = "
                        + ((GameTable) AppConfig.list.get(i)).gameKey);
                Logger.log("matchListInit matchLists[" + i + "].matchid = "
                        + ((GameTable) AppConfig.list.get(i)).sectionKey);
            }
        } catch (Exception e) {
            // Reading, decoding and parsing errors all end here, so a failed parse can leave
            // AppConfig.list partly filled.
            Logger.log("Exception in show readSdCardFile err: " + e.toString());
        }

    }
}
