/*
 * Turns upload URLs into open streams from the temporary file cache and reads those streams into
 * text. getImportStreams takes configKey and id from each URL's query string and fetches the
 * cached content; getImportString passes every resulting stream to readFile, which reads it as
 * UTF-8 and closes it. When a file is missing from the cache, the streams already opened are
 * closed and the call fails with a KDBizException.
 */
package kd.epm.epbs.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @Description 通用导入
 */
public class ImportUtil {

    private static Log log = LogFactory.getLog(ImportUtil.class);

    /**
     * 获取导入的文件流
     * @param fileUrls 导入的文件路径
     * @return 文件流
     */
    public static List<InputStream> getImportStreams(List<String> fileUrls) {
        TempFileCacheDownloadable fileCache = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory()
                .getTempFileCache();
        List<InputStream> inputStreams = new ArrayList<>();
        try {
            for (String url : fileUrls) {
                // A URL without a query string makes getQuery return null, so split throws
                // NullPointerException; a pair without = throws ArrayIndexOutOfBoundsException at
                // p[1], and for configKey=a&id=b the map gets configKey to a and id to b.
                String[] reqParams = new URL(url).getQuery().split("&");
                Map<String, String> map = new HashMap<>(4);
                for (String param : reqParams) {
                    String[] p = param.split("=");
                    // 以下固定key
                    map.put(p[0], p[1]);
                }
                // A null content means the cached file is gone; the streams gathered so far are
                // closed before throwing so they are not left open.
                TempFileCacheDownloadable.Content content = fileCache.get(map.get("configKey"), map.get("id"));
                if(content != null){
                    InputStream inputStream = content.getInputStream();
                    inputStreams.add(inputStream);
                }
                else{
                    for (InputStream opened : inputStreams) {
                        try {
                            opened.close();
                        } catch (IOException e) {
                            log.error(e);
                        }
                    }
                    throw new KDBizException(ResManager.loadKDString("文件已失效，请重新上传。", "ImportUtil_1",
                            "epm-epbs-common", new Object[0]));
                }
            }
        } catch (MalformedURLException e) {
            // A malformed URL is logged and fails the whole call, as a missing file does.
            log.error(e);
            throw new KDBizException(e.getMessage());
        }
        return inputStreams;
    }

    /**
     * 读取导入文件
     * @param fileUrls 导入的文件路径
     * @return  返回解析后的String
     */
    public static List<String> getImportString(List<String> fileUrls) {
        List<String> importStringList = new ArrayList<>(fileUrls.size());
        List<InputStream> importStreams = getImportStreams(fileUrls);
        for (InputStream importStream : importStreams) {
            importStringList.add(readFile(importStream));
        }
        return importStringList;
    }

    /**
     * 读取文件
     * @param inputStream 导入文件流
     * @return 返回解析后的String
     */
    public static String readFile(InputStream inputStream) {
        // The file is read as UTF-8 and kept as it is, line breaks included.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        try{
            StringBuilder stringBuilder = new StringBuilder();
            // Each read copies up to 4096 characters; a 10000-character file can take reads of
            // 4096, 4096 and 1808 before read returns -1.
            char[] buffer = new char[4096];
            int length;
            while((length = bufferedReader.read(buffer)) != -1){
                stringBuilder.append(buffer, 0, length);
            }
            return stringBuilder.toString();
        }catch (IOException e){
             throw  new KDBizException(e.getMessage());
        } finally {
            try {
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e) {
                log.error(e);
            }
        }
    }

}
