/*
 * Loads one enumeration item of a model, together with its values, into an EnumBean. The item
 * record is looked up by id. The item's values are then loaded sorted by level and dseq and turned
 * into EnumValueBean objects. These are indexed by number, id and name and linked into a
 * parent/child tree. The entity names for both loads come from the model cache's metadata mapping,
 * so the same code serves whatever entities that model maps to.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public class EnumFactory {
	public EnumFactory() {
	}

	/**
	 * Still returns an EnumBean when no item has this id: the loop below never runs, so the bean
	 * keeps null settings and empty maps.
	 */
	public EnumBean queryBeanMap(long modelId, long itemId){
		EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
		String select = "id,number,name,remark,datatype,isonlyleaf,isallowmulti,multsplit,modelid,seq,selecttype";
		DynamicObject[] itemDys = BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_enum_item"), select,
				new QFilter[] { new QFilter("id", "=", itemId) });
		// Keyed by id, so each id appears once. Because the filter is on a single id, the loop
		// below runs at most once.
		Map<Object, DynamicObject> objectMap = new HashMap<Object, DynamicObject>(16);
		for (DynamicObject dynamicObject : itemDys) {
			objectMap.put(dynamicObject.getLong("id"), dynamicObject);
		}
		EnumBean enumBean = new EnumBean();
		for (Map.Entry<Object, DynamicObject> entry : objectMap.entrySet()){
			DynamicObject dynamicObject = entry.getValue();
			enumBean.setId(dynamicObject.getLong("id"));
			enumBean.setNumber(dynamicObject.getString("number"));
			enumBean.setName(dynamicObject.getLocaleString("name"));
			enumBean.setAllowDetail(dynamicObject.getBoolean("isonlyleaf"));
			enumBean.setAllowMult(dynamicObject.getBoolean("isallowmulti"));
			enumBean.setDataType(EnumManDataTypeEnum.getDataTypeEnumByIndex(dynamicObject.getString("datatype")));
			enumBean.setSelectType(dynamicObject.getString("selecttype"));
			enumBean.setMultSplit(dynamicObject.getString("multsplit"));
			enumBean.setModelId(dynamicObject.getLong("modelid"));
			// Values are filtered by the itemId argument. Sorting by level, then dseq, puts every
			// parent before its children in the insertion-ordered maps built below.
			DynamicObject[] valDys = BusinessDataServiceHelper.load(
					modelCache.getMetaDataEntity("epbs_enum_val"),
					"id,number,name,datatype,parent,level,dseq,isleaf,enable,longnumber,model,enumitemid",
					new QFilter[] {new QFilter("enumitemid", "=", itemId)}, "level,dseq");
			// Collapses repeated ids while keeping query order.
			Map<Object, DynamicObject> enumMap = new LinkedHashMap<Object, DynamicObject>(16);
			for (DynamicObject valueDy : valDys){
				enumMap.put(valueDy.getLong("id"), valueDy);
			}
			List<EnumValueBean> enumValueBeanList = new ArrayList<>(enumMap.size());
			for (Map.Entry<Object, DynamicObject> valueEntry : enumMap.entrySet()){
				DynamicObject dynamicObjectValue = valueEntry.getValue();
				if (dynamicObjectValue != null) {
					EnumValueBean enumValueBean = new EnumValueBean();
					enumValueBean.setId(dynamicObjectValue.getLong("id"));
					enumValueBean.setNumber(dynamicObjectValue.getString("number"));
					enumValueBean.setName(dynamicObjectValue.getLocaleString("name"));
					enumValueBean.setDataType(EnumManDataTypeEnum.getDataTypeEnumByIndex(dynamicObjectValue.getString("datatype")));
					enumValueBean.setEnable(dynamicObjectValue.getBoolean("enable"));
					enumValueBean.setLeaf(dynamicObjectValue.getBoolean("isleaf"));
					enumValueBean.setLevel(dynamicObjectValue.getInt("level"));
					enumValueBean.setLongNumber(dynamicObjectValue.getString("longnumber"));
					DynamicObject enumitemid = (DynamicObject) dynamicObjectValue.get("enumitemid");
					if (enumitemid != null) {
						enumValueBean.setEnumItemId(enumitemid.getLong("id"));
					}
					// A top-level value has no parent object, so it gets parent id 0 and an empty
					// parent number. The linking pass below finds no parent for id 0, unless some
					// value itself has id 0, and leaves it as a root.
					DynamicObject parentDy = (DynamicObject) dynamicObjectValue.get("parent");
					if (parentDy != null) {
						enumValueBean.setParentId(parentDy.getLong("id"));
						enumValueBean.setParentNumber(parentDy.getString("number"));
					} else {
						enumValueBean.setParentId(0L);
						enumValueBean.setParentNumber("");
					}
					enumValueBean.setSeq(dynamicObjectValue.getLong("dseq"));
					enumValueBeanList.add(enumValueBean);
				}
			}
			// If two values share a number, the later one in level, dseq order replaces the
			// earlier one in this map.
			Map<String, EnumValueBean> enumValueBeanMap = new LinkedHashMap<>(enumValueBeanList.size());
			for (EnumValueBean enumValueBean : enumValueBeanList){
				enumValueBeanMap.put(enumValueBean.getNumber(), enumValueBean);
			}
			enumBean.setEnumValueBeanMap(enumValueBeanMap);
			Map<Long, EnumValueBean> enumValueBeanMapById = new LinkedHashMap<>(enumValueBeanList.size());
			for (EnumValueBean enumValueBean : enumValueBeanList){
				enumValueBeanMapById.put(enumValueBean.getId(), enumValueBean);
			}
			enumBean.setEnumValueBeanByIdMap(enumValueBeanMapById);

			// Each value whose parent id is in the map gets a parent reference and is appended to
			// that parent's children. All children of one parent share a level, so each children
			// list ends up in dseq order.
			for (EnumValueBean bean : enumValueBeanMapById.values()) {
				EnumValueBean parent = enumValueBeanMapById.get(bean.getParentId());
				if (parent != null) {
					bean.setParent(parent);
					parent.addChildren(bean);
				}
			}

			// Name keys come from getNameString. Values with equal names leave only the last one
			// here, while the id map keeps them all.
			Map<String,EnumValueBean> enumValueBeanMapByName = new LinkedHashMap<>(enumValueBeanList.size());
			for (EnumValueBean enumValueBean : enumValueBeanList){
				enumValueBeanMapByName.put(enumValueBean.getNameString(), enumValueBean);
			}
			enumBean.setEnumValueBeanByNameMap(enumValueBeanMapByName);
		}
		return enumBean;
	}
}
