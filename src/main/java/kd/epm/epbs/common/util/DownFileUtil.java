/*
 * Supports permission-checked file downloads. One method stores the entity, app and permission
 * item for a temporary file id in a distributed cache for two hours. The other asks the attachment
 * service for a one-time download URL.
 */
package kd.epm.epbs.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.attachment.DisposableUrlParam;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.control.UrlUtil;
import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * 文件下载相关的工具类
 */
public class DownFileUtil {
	/**
	 * 标记实例当前缓存的超时时间，单位秒
	 */
	public static final int TIMEOUT_SECONDS = 7200;

	/**
	 * 为文件缓存住一个key
	 */
	private static final DistributeSessionlessCache REDIS_CACHE = CacheFactory.getCommonCacheFactory()
            .getDistributeSessionlessCache("");

	/**
	 * 附件权限校验 - 设置文件临时校验ID。
	 * 缓存有效期为 TIMEOUT_SECONDS 秒。
	 * 
	 * @param url
	 * @param modelId
	 * @param appId
	 * @param entityNum
	 * @param permItemId
	 */
	public static void authorizedDownLoadFileUrl(String url, long modelId, String appId, String entityNum,
                                                 String permItemId) {
		// A blank entity number stores nothing, so the file id gets no permission record.
		if (kd.bos.util.StringUtils.isBlank(entityNum)) {
			return;
		}
		// The file id is read from the url's "id" parameter. The JSON with the three values is
		// stored under "TempFileCheckId:" plus that id and expires after TIMEOUT_SECONDS, which is
		// 7200 seconds or two hours.
		String tempFileId = UrlUtil.getParam(url, "id");

		Map<String, Object> refEntitiyMap = new HashMap<>(2);
		refEntitiyMap.put("entityNum", entityNum);
		refEntitiyMap.put("appId", appId);
		refEntitiyMap.put("permissionItemId", permItemId);
		REDIS_CACHE.put("TempFileCheckId:" + tempFileId, SerializationUtils.toJsonString(refEntitiyMap), TIMEOUT_SECONDS);
	}

	/**
	 * 为一个页面生成一个页面一次性文件链接
	 * @param path
	 * @param entityNum
	 * @param permItemId
	 * @return
	 */
    public static String authorizedUrlForOnce(String path, String entityNum,
                                              String permItemId) {
		// Delegates to the attachment service, which builds the single-use link from the path,
		// entity number and permission item.
		return AttachmentServiceHelper.genCustomAttachUrl(new DisposableUrlParam(path, entityNum, 0L, permItemId));
	}
}
