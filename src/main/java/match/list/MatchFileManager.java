/*
 * Keeps the static paths and URL that DownloadTask reads, and starts downloads on new threads.
 * findExistingPath must run first so that targetDir is set. startDownload then stores the URL and
 * launches the shared DownloadTask.
 */
package match.list;

import android.os.Environment;

import com.brivinex.game.Logger;

import java.io.File;

public final class MatchFileManager {
    /**
     * 定义基本目录
     */
    public static String baseDir = "laiziJJ2";

    /**
     * 目标文件路径
     */
    public static String targetDir = null;

    /**
     * 文件下载地址
     */
    static String downloadUrl = "";

    /**
     * 下载任务
     */
    private static Runnable downloadTask = new DownloadTask();

    private static Thread downloadThread = null;

    /**
     * 判断文件是否存在
     * 
     * @param sType
     * @return
     */
    public static String findExistingPath(String sType) {
        // baseDir is reset to the bare folder name before the storage prefix is added, so repeated
        // calls don't stack prefixes. With storage root "/sdcard" and sType "x", baseDir becomes
        // "/sdcard/laiziJJ2/" and targetDir "/sdcard/laiziJJ2/x/".
        baseDir = "laiziJJ2";

        // 获取外存目录
        File rootFile = Environment.getExternalStorageDirectory();
        String path = rootFile.getAbsolutePath() + File.separator;

        baseDir = path + baseDir + File.separator;
        targetDir = baseDir + sType + File.separator;

        File file = new File(targetDir);

        Logger.log("checkFile path=" + targetDir);
        // targetDir stays set even when null is returned for a missing path.
        if (!file.exists()) {
            return null;
        }

        return targetDir;
    }

    /**
     * 开始下载使用的方法
     * 
     * @param downloadUrl
     *            地址
     */
    public static void startDownload(String downloadUrl) {
        MatchFileManager.downloadUrl = downloadUrl;
        // Each call starts a new thread over the same task object, and nothing prevents two
        // downloads from running at once.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }
}
