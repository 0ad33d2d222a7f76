package kd.epm.epbs.common.export;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.UserProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.util.GZIPUtils;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;

public class ExportDynamicUtil {

	/**
	 * 导出方案资源
	 *
	 * @param exportDynamicParamVo
	 */
	public static void export(ExportDynamicParamVo exportDynamicParamVo) {
		try {
			JSONArray jsonArray = new JSONArray();
			Set<String> dyTypeIdSet = new HashSet<>(16);
			dyTypeIdSet.addAll(exportDynamicParamVo.getIgPkSet());
			// Main records are marked first, so one that another record references is exported once,
			// as a main record. Each main resource is followed directly by the basedata it
			// references, so a main record always comes before its dependencies in the array.
			exportDynamicParamVo.getMainResources().forEach(o -> dyTypeIdSet.add(o.getDynamicObjectType().getName() + "_" + o.getPkValue()));
			for (DynamicObject object : exportDynamicParamVo.getMainResources()) {
				jsonArray.add(dynamicObjectToJSON(object, false));
				List<DynamicObject> dynamicObjects = parseDynamicObject(object, dyTypeIdSet, exportDynamicParamVo.getIgEntitySet());
				for (DynamicObject dynamicObject : dynamicObjects) {
					jsonArray.add(dynamicObjectToJSON(dynamicObject, true));
				}
			}
			if (exportDynamicParamVo.getRefResources() != null) {
				for (DynamicObject refObject : exportDynamicParamVo.getRefResources()) {
					// A referenced record already exported, or listed to be left out, is skipped.
					if (!dyTypeIdSet.add(refObject.getDynamicObjectType().getName() + "_" + refObject.getPkValue())) {
						continue;
					}
					jsonArray.add(dynamicObjectToJSON(refObject, true));
					List<DynamicObject> dynamicObjects = parseDynamicObject(refObject, dyTypeIdSet, exportDynamicParamVo.getIgEntitySet());
					for (DynamicObject dynamicObject : dynamicObjects) {
						jsonArray.add(dynamicObjectToJSON(dynamicObject, true));
					}
				}
			}
			ObjectMapper mapper = JSONUtils.getMapper();
			String jsonString = mapper.writeValueAsString(jsonArray);
			// The export payload is the JSON array, gzipped, Base64-encoded, then UTF-8 bytes; an
			// importer has to reverse these steps in the opposite order.
			byte[] bytes = GZIPUtils.zipAndBase64(jsonString).getBytes(StandardCharsets.UTF_8);
			try (InputStream input = new ByteArrayInputStream(bytes);) {
				String urls = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(exportDynamicParamVo.getFileName(), input, 30 * 60);
				IFormView view = exportDynamicParamVo.getView();
				view.openUrl(urls);
			}

		} catch (Exception e) {
			// Any failure, including I/O, surfaces as a business exception carrying only the
			// cause's message.
			throw new KDBizException(String.format(ResManager.loadKDString("导出失败，原因：%s。", "ExportDynamicUtil_1", "epm-epbs-common"), e.getMessage()));
		}
	}

	/**
	 * 将动态对象转换为JSON对象
	 *
	 * @param dynamicObject 动态对象
	 * @return JSON对象
	 */
	private static Map<String, Object> dynamicObjectToJSON(DynamicObject dynamicObject, boolean isRef) {
		String serializedToDynaObj = ObjectSerialUtil.toSerializedToDynaObj(dynamicObject);
		JSONObject jsonObject = JSON.parseObject(serializedToDynaObj);
		// These three keys are added after serialization so an importer can tell the record's key,
		// entity and whether it was a main or a referenced resource.
		jsonObject.put("$id", dynamicObject.getPkValue());
		jsonObject.put("$entityname", dynamicObject.getDataEntityType().getName());
		jsonObject.put("$isref", isRef);
		return jsonObject;
	}


	private static List<DynamicObject> parseDynamicObject(DynamicObject dynamicObject, Set<String> dyTypeIdSet, Set<String> igEntityList) {
		List<DynamicObject> dynamicObjects = new ArrayList<>(10);
		if (dynamicObject == null) {
			return dynamicObjects;
		}
		DynamicObjectType dynamicObjectType = dynamicObject.getDynamicObjectType();
		String dynamicObjectTypeName = dynamicObjectType.getName();
		// Only EntityType instances are walked; entity names listed in the ignore set are neither
		// expanded nor exported.
		if (!(dynamicObjectType instanceof EntityType) || igEntityList.contains(dynamicObjectTypeName)) {
			return dynamicObjects;
		}

		DataEntityPropertyCollection properties = dynamicObjectType.getProperties();
		for (IDataEntityProperty property : properties) {
			String name = property.getName();
			// Checked before the BasedataProp branch so user references are never collected.
			if (property instanceof UserProp) {
				continue;
			}
			if (property instanceof BasedataProp) {
				DynamicObject basedata = dynamicObject.getDynamicObject(name);
				if (basedata != null) {
					String basedataName = basedata.getDynamicObjectType().getName();
					DynamicObject basedataLoad = BusinessDataServiceHelper.loadSingleFromCache(basedata.getPkValue(), basedataName);
					// A record that can no longer be loaded is left out. The key is "<entity
					// name>_<pk>" and the set is shared across all resources,
					// so each referenced record is exported once per file and reference cycles
					// stop here. Keys pre-seeded from getIgPkSet must use the same format to be
					// skipped.
					if (basedataLoad != null && !igEntityList.contains(basedataName) && dyTypeIdSet.add(basedataName + "_" + basedataLoad.getPkValue())) {
						dynamicObjects.add(basedataLoad);
						dynamicObjects.addAll(parseDynamicObject(basedataLoad, dyTypeIdSet, igEntityList));
					}
				}
				continue;
			}
			if (property instanceof DynamicCollectionProperty) {
				DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection(name);
				// Entry rows are not exported themselves; only the basedata found inside them is
				// gathered, and only when the row type is an EntityType.
				for (DynamicObject object : dynamicObjectCollection) {
					dynamicObjects.addAll(parseDynamicObject(object, dyTypeIdSet, igEntityList));
				}
			}
		}
		return dynamicObjects;
	}
}
