/*
 * Writes a match list of two games and three sections as GB2312 to a temp file and hands it to
 * MatchListUtil.loadMatchListFromSdCard. It then waits for AppConfig.list to be replaced by one
 * GameTable per section. The checks cover fields taken from each section's attributes and
 * children, the game key shared by a game's second section, and empty results for a section with
 * few children.
 */
package match.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The match-list XML (datax.xml, the copy the hall keeps of the server's list) read into AppConfig.list. */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {

	@Test
	public void eachMatchTakesItsGameAndSectionAndLosesTheLineMarks() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<list>\n"
				+ "<g na=\"卡五星\" k=\"1101\" ge=\"1\"><s k=\"1\" na=\"快速赛\" note=\"每3分钟\"><bz><sn>卡五星快速赛</sn>"
				+ "<tm>每3分钟一场</tm><nl>300</nl><tc na=\"无限制\"/><tc na=\"新手\"/><fy na=\"报名费\"/><fc na=\"免费\"/>"
				+ "<fc na=\"参赛证x1\"/><sm na=\"比赛说明\">共2局,[n]按积分排名</sm><lc na=\"比赛流程\">报名后[n]入场</lc></bz></s>\n"
				+ "<s k=\"2\" na=\"金币赛\" note=\"\"><bz><sn>卡五星金币赛</sn></bz></s></g>\n"
				+ "<g na=\"血战\" k=\"1102\" ge=\"2\"><s k=\"7\" na=\"夜赛\" note=\"\"><bz><sn>血战夜赛</sn></bz></s></g>\n</list>\n";
		File file = File.createTempFile("datax", ".xml");
		FileOutputStream out = new FileOutputStream(file);
		// The bytes must match the encoding named in the XML declaration.
		out.write(xml.getBytes("GB2312"));
		out.close();
		List before = AppConfig.list;
		MatchListUtil.loadMatchListFromSdCard(file.getPath());
		long end = System.currentTimeMillis() + 5000;
		// The list may be filled after the call returns, so this polls every 20 ms until the list
		// object is replaced and holds three entries, giving up after 5 s.
		while ((AppConfig.list == before || AppConfig.list.size() < 3) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(3, AppConfig.list.size());
		GameTable quick = (GameTable) AppConfig.list.get(0);
		assertEquals(1101, quick.gameKey);
		assertEquals(1, quick.sectionKey);
		assertEquals("快速赛", quick.sectionName);
		assertEquals("卡五星快速赛", quick.mainTitle);
		// notes comes from the nl element, and only tc and fc names are collected, so the fy entry
		// is not among them.
		assertEquals("300", quick.notes);
		assertEquals(Arrays.asList("无限制", "新手"), quick.teamCodes);
		assertEquals(Arrays.asList("免费", "参赛证x1"), quick.fcCodes);
		// The [n] marks are removed from the sm and lc text.
		assertEquals("共2局,按积分排名", quick.smText);
		assertEquals("报名后入场", quick.lcText);
		// the second section keeps its game; the second game starts afresh
		GameTable gold = (GameTable) AppConfig.list.get(1);
		assertEquals(1101, gold.gameKey);
		assertEquals(2, gold.sectionKey);
		// Missing elements must give empty lists and text, not null, or isEmpty would throw.
		assertTrue(gold.fcCodes.isEmpty() && gold.smText.isEmpty());
		GameTable night = (GameTable) AppConfig.list.get(2);
		assertEquals(1102, night.gameKey);
		// gameType keeps the ge attribute as a string.
		assertEquals("2", night.gameType);
		assertEquals("血战夜赛", night.mainTitle);
		file.delete();
	}
}
