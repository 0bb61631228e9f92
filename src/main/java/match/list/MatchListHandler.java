/*
 * A SAX content handler that turns match-list XML into GameTable entries and appends them to the
 * list it was given. Attributes of g and s elements are remembered as the current game and
 * section. When each bz starts, they are copied into a new GameTable, child elements of bz fill
 * that object, and the end of bz adds it to the list. currentElement links startElement to
 * characters so that each piece of text reaches the right field.
 */
package match.list;

import com.brivinex.game.Logger;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class MatchListHandler extends DefaultHandler {
    // 正在解析的元素名的临时存储器
    String currentElement;

    GameTable currentGame;

    List matchLists;

    /**
     * These values come from the latest g or s element and carry over to every later bz until
     * another g or s replaces them.
     */
    int gameKey = 0;

    int sectionKey = 0;

    String gameName = "";

    String gameType = "";

    String sectionName = "";

    String sectionNote = "";

    public MatchListHandler() {
        super();
    }

    /**
     * The given list is filled in place; the no-argument constructor leaves matchLists null, so bz
     * entries can only be stored through this constructor.
     */
    public MatchListHandler(List matchList) {
        super();
        matchLists = matchList;
    }

    /**
     * 解析出元素内容
     */
    public final void characters(char[] ch, int start, int length) {

        // A parser may deliver one element's text in several calls. sm and lc append, so the
        // chunks join, while sn, tm and nl assign, so each call replaces the previous chunk.
        if (currentElement != null) {
            String Sid = new String(ch, start, length);
            if (currentElement.equals("sn")) {
                currentGame.mainTitle = Sid;
            } else if (currentElement.equals("tm")) {
                currentGame.title = Sid;
            } else if (currentElement.equals("nl")) {
                currentGame.notes = Sid;
            } else if (currentElement.equals("sm")) {
                currentGame.smText += Sid;
            } else if (currentElement.equals("lc")) {
                currentGame.lcText += Sid;
            }
        }
    }

    /**
     * 文档结束
     */
    public final void endDocument() {
        Logger.log("MyContentHandler````````end print````````");
        Logger.log("MyContentHandler````````end````````");

    }

    /**
     * 元素结束
     */
    public final void endElement(String uri, String localName, String qName) {
        // bz元素结束时加入列表，并清空当前元素名

        if (localName.equals("bz")) {
            // The entry is added only when bz closes, after all its child text has been collected.
            matchLists.add(currentGame);
        }
        // Clearing to "" rather than null means whitespace after a closing tag still passes the
        // null check but matches no branch, so it is ignored.
        currentElement = "";

    }

    /**
     * 文档开始
     */
    public final void startDocument() {
        Logger.log("MyContentHandler````````begin````````");
    }

    /**
     * 元素开始
     */
    public final void startElement(String uri, String localName,
            String qName, Attributes attributes) {
        if (localName.equals("g")) {
            gameName = attributes.getValue("na");
            // parseInt throws NumberFormatException if "k" is missing or not numeric, which stops
            // the whole parse.
            gameKey = Integer.parseInt(attributes.getValue("k"));
            gameType = attributes.getValue("ge");
        } else if (localName.equals("s")) {
            sectionKey = Integer.parseInt(attributes.getValue("k"));
            sectionName = attributes.getValue("na");
            sectionNote = attributes.getValue("note");
        } else if (localName.equals("bz")) {
            // Each bz gets its own object holding a copy of the current game and section values.
            currentGame = new GameTable();
            currentGame.gameName = gameName;
            currentGame.gameType = gameType;
            currentGame.sectionName = sectionName;
            currentGame.sectionNote = sectionNote;
            currentGame.gameKey = gameKey;
            currentGame.sectionKey = sectionKey;
        } else if (localName.equals("sn")) {
        } else if (localName.equals("tm")) {
        } else if (localName.equals("nl")) {
        } else if (localName.equals("tc")) {
            // tc and fc may repeat inside one bz; each occurrence adds one code.
            currentGame.teamCodes.add(attributes.getValue("na"));
        } else if (localName.equals("fy")) {
            currentGame.fyName = attributes.getValue("na");
        } else if (localName.equals("fc")) {
            currentGame.fcCodes.add(attributes.getValue("na"));
        } else if (localName.equals("sm")) {
            currentGame.smName = attributes.getValue("na");
        } else if (localName.equals("lc")) {
            currentGame.lcName = attributes.getValue("na");
        }

        // 记录当前正在解析的元素名，供characters使用
        currentElement = localName;

    }
}
