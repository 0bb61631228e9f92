/*
 * Downloads the resource at MatchFileManager.downloadUrl into the path held in
 * MatchFileManager.targetDir, resuming from however many bytes already exist there. It creates the
 * base directory if it is missing, sends a Range request that starts at the current local length,
 * and writes the reply at the matching offset in the local file. Both static fields must be set,
 * by MatchFileManager.findExistingPath and startDownload, before run is called.
 */
package match.list;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class DownloadTask implements Runnable {

    public final void run() {
        try {
            // 创建基本目录
            File dir = new File(MatchFileManager.baseDir);
            if (!dir.exists()) {
                // mkdir creates only the last directory level and its result is not checked.
                dir.mkdir();
            }

            String localfile = MatchFileManager.targetDir;
            File myTempFile = new File(localfile);
            // 得到已经下载好的文件大小
            int downloadedSize = (int) myTempFile.length();
            // 定义将要从目标地址下拉得文件流
            InputStream is = null;
            // 定义HTTP Client请求参数
            HttpParams httpParameters = new BasicHttpParams();
            // set connect timeout value
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            // set wait response timeout value
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            // 新建HTTP Client请求
            HttpGet httpGet = new HttpGet(MatchFileManager.downloadUrl);
            // The offset is the local file length, so a 4096-byte file sends "bytes=4096-" and a
            // missing file, whose length is 0, sends "bytes=0-" for the whole resource.
            httpGet.addHeader("Range", "bytes=" + downloadedSize + "-");
            // 得到HTTP Client客户端
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

            // 执行HTTP Get请求
            HttpResponse response = httpClient.execute(httpGet);

            int statusCode = response.getStatusLine().getStatusCode();
            // A 200 reply means the server ignored the range and sent the whole body, so writing
            // restarts at offset 0. A 206 keeps the resume offset, and any other status aborts the
            // request.
            if (HttpStatus.SC_OK == statusCode) {
                // 服务器未按范围返回，从头写入
                downloadedSize = 0;
            } else if (HttpStatus.SC_PARTIAL_CONTENT != statusCode) {
                // 终止执行请求
                httpGet.abort();
            }

            // 获取输入流的对象，也就是要下载的资源
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            // The file is opened in "rwd" mode, which writes each content change to the device as
            // it happens. Writing starts at downloadedSize, so a 206 body appends after the
            // existing bytes and a 200 body overwrites from the start.
            if (is != null) {
                // 创建随机文件读写的对象
                RandomAccessFile outputStream = new RandomAccessFile(
                        myTempFile, "rwd");
                // 设置写到本地文件时的起始位置，也就是写开始的位置
                outputStream.seek(downloadedSize);
                // 声明保存读取缓冲数据的字节数组
                byte[] buffer = new byte[1024];
                // The body is copied in chunks of up to 1024 bytes until read returns -1 at the
                // end of the stream.
                while (true) {
                    // 读取流（把要下载的资源数据保存到这个流对象），并返回读取长度，否则返回-1
                    int offset = is.read(buffer);
                    if (offset < 0) {
                        break;
                    }

                    // 写到本地文件
                    outputStream.write(buffer, 0, offset);
                }
                outputStream.close();
                is.close();
            }
        } catch (MalformedURLException e) {
            // Errors are only printed; run returns without retrying and the caller is not told.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
