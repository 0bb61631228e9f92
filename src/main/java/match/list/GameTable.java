/*
 * Holds one match-list entry as a plain record of public, mutable fields with no behavior of its
 * own. Every text field starts as an empty string and both lists start empty, so any field left
 * unset reads as blank rather than null. The two lists are raw Lists, so callers must cast their
 * elements.
 */
package match.list;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条比赛列表配置（xml中的一个bz元素），解析后放在AppConfig.list中，DayMatchView按gameKey和sectionKey查找。
 */
public final class GameTable {
    /** g元素的k：游戏id */
    public int gameKey;
    /** s元素的k：比赛id */
    public int sectionKey;
    public String gameName = "";
    public String gameType = "";
    /** 比赛名称 */
    public String sectionName = "";
    public String sectionNote = "";
    /** sn：比赛标题 */
    public String mainTitle = "";
    /** tm */
    public String title = "";
    /** nl：人数上限 */
    public String notes = "";
    public String smName = "";
    /** sm：比赛说明 */
    public String smText = "";
    public String lcName = "";
    /** lc：比赛流程 */
    public String lcText = "";
    public String fyName = "";
    /** fc：报名费选项 */
    public List fcCodes = new ArrayList();
    /** tc：参赛条件 */
    public List teamCodes = new ArrayList();
}
