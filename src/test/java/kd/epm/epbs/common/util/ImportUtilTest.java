/*
 * Exercises the import helpers against the temp-file cache. Uploaded bytes come back whole as
 * strings. Download URLs get either a permission-check entry or a one-time key. Classpath
 * resources are read line by line or whole, and temp files are created and then deleted. Each test
 * first sets an account id on a new RequestContext and only then saves into the cache. The second
 * test shows that one bad entry in the URL list makes the whole read fail.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.attachment.DisposableUrlParam;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.UrlUtil;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.epm.epbs.common.util.epdm.FileChannelUtil;

public class ImportUtilTest {

    /**
     * Classpath-relative path; the resource's first line is a "# IMPORT test resource" header.
     */
    private static final String RESOURCE = "kd/epm/epbs/common/util/import-lines.txt";

    /** Uploaded files read back whole, download links guarded, resources and temporary files. */
    @Test
    public void filesInAndOut() throws Exception {
        RequestContext.create().setAccountId("import-files");
        TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        String first = cache.saveAsUrl("a.txt", "l1\nl2\r\n\nl4\n".getBytes(StandardCharsets.UTF_8), 60);
        String second = cache.saveAsUrl("b.txt", "中文".getBytes(StandardCharsets.UTF_8), 60);
        // Text is returned exactly as stored, with LF, CRLF and the empty line kept, and the UTF-8
        // bytes are read back as "中文".
        assertEquals(Arrays.asList("l1\nl2\r\n\nl4\n", "中文"), ImportUtil.getImportString(Arrays.asList(first, second)));

        DownFileUtil.authorizedDownLoadFileUrl(first, 1L, "epbs", "epbs_model", "importperm");
        // With entity " " no TempFileCheckId entry is stored for the second URL; with epbs_model
        // the first URL's entry holds the entity and permission item, as the next asserts show.
        DownFileUtil.authorizedDownLoadFileUrl(second, 1L, "epbs", " ", "importperm");
        String check = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("").get("TempFileCheckId:" + UrlUtil.getParam(first, "id"));
        assertTrue(check, check.contains("\"entityNum\":\"epbs_model\"") && check.contains("\"permissionItemId\":\"importperm\""));
        assertNull(CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("").get("TempFileCheckId:" + UrlUtil.getParam(second, "id")));
        // The one-time URL's "key" parameter resolves to path, entity and permission item; the
        // space in "a b.xlsx" survives the trip.
        DisposableUrlParam once = AttachmentServiceHelper.useCustomAttachUrl(
                UrlUtil.getParam(DownFileUtil.authorizedUrlForOnce("/import/a b.xlsx", "epbs_model", "importperm"), "key"));
        assertEquals("/import/a b.xlsx|epbs_model|importperm", once.getPath() + "|" + once.getEntityNum() + "|" + once.getPermItemId());

        List<String> lines = new ArrayList<>();
        // Starting at 1 skips the header line and the CR of "second\r\n" is dropped, leaving four
        // lines, the empty one included.
        ResourceReaderUtils.read(RESOURCE, 1, lines::add);
        assertEquals(Arrays.asList("第一行", "second", "", "last"), lines);
        assertEquals("# IMPORT test resource\n第一行\nsecond\r\n\nlast\n", ResourceReaderUtils.getStringFromResources(RESOURCE));
        // A path from the resources root, as IscServiceHelper.importResource takes it.
        assertEquals(ResourceReaderUtils.getStringFromResources(RESOURCE), ResourceReaderUtils.getStringFromResources("/" + RESOURCE));

        // The temp file is written with the four lines so deleteTempFile removes a non-empty file;
        // it returns true and the file no longer exists.
        Path file = FileChannelUtil.createTempFile("import");
        Files.write(file, lines);
        assertTrue(FileChannelUtil.deleteTempFile(file));
        assertFalse(Files.exists(file));
    }

    /** A malformed or an expired URL fails the whole read. */
    @Test
    public void rejectsBadOrExpiredUrls() {
        RequestContext.create().setAccountId("import-files");
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("a.txt", "a".getBytes(StandardCharsets.UTF_8), 60);
        // Two cases, each placed after a valid URL: text that is not a URL, whose message repeats
        // the input, and a well-formed URL whose id is not in the cache, reported as "文件已失效".
        for (String bad : new String[] {"import no url", "http://localhost/tempfile/download.do?configKey=tempfile&id=importgone"}) {
            try {
                ImportUtil.getImportStreams(Arrays.asList(url, bad));
                fail(bad);
            } catch (KDBizException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(bad.startsWith("http") ? "文件已失效" : "import no url"));
            }
        }
    }
}
