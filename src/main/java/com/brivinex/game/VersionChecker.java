/*
 * Fetches the update server's version description with one blocking HTTP GET and returns the
 * response body as text, or null when any step throws.
 */
package com.brivinex.game;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 在线更新检查联网工具
 */
public final class VersionChecker {
    /**
     * 获取版本信息
     * 
     * @return 服务器上的版本配置
     */
    public static String fetchVersion() {
        String content = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            // The connection and each socket read wait at most 10 seconds; a timeout throws and
            // yields null.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
            HttpGet httpGet = new HttpGet("http://update.example/ver_apk.php?game=kwx");
            HttpResponse response = new DefaultHttpClient(httpParams)
                    .execute(httpGet);
            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                // 非服务器的正常响应，都尝试中止请求
                httpGet.abort();
            }
            // Runs for every status code, so a non-200 body is still read after abort; if reading
            // then fails, the catch returns null.
            content = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            content = null;
            Logger.log("err in getInfo :"
                    + e.toString());
        }

        return content;
    }

}
