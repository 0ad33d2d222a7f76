/*
 * Builds MemberBean trees for one dimension from the member tree table, either in full or
 * incrementally. queryMemberTreeDataSet reads rows sorted by level and dseq, and getMemberBean
 * picks the bean class by dimension type. queryBeanMap creates beans only for rows whose base
 * member is known, links parents and children in a second pass, and freezes the child lists.
 * getIncrementBeanMap copies an existing map, drops the members recorded in the sync cache, clears
 * those records, and re-reads base and tree rows changed since a time, relinking moved and new
 * members. syncMulitLanguage writes the current language's names into existing beans.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.DimMemberSyncCacheUtil;

public class MemberFactory {

	/**
	 * Year and Version dimensions get their own subclasses; every other type uses the plain
	 * MemberBean.
	 */
	public static MemberBean getMemberBean(DimTypeBean dimTypeBean) {
		DimTypeEnum dimTypeEnum = dimTypeBean.getDimTypeEnum();
		if (dimTypeEnum == DimTypeEnum.Year) {
			return new YearMemberBean();
		}
		if (dimTypeEnum == DimTypeEnum.Version) {
			return new VersionMemberBean();
		}
		return new MemberBean();
	}

	/**
	 * 获取成员查询字段
	 * 
	 * @return
	 */
	public static String getSelectField(DimTypeBean dimType) {
		// Lists the columns MemberBean.init reads from a tree row; one extra column is added only
		// for the Year or Version type.
		String select = "id,dimension,viewgp,view,parent,number,name,shownumber,longnumber,"
				+ "member,level,aggoprt,enable,storagetype,refmember,dseq";
		if (DimTypeEnum.Year == dimType.getDimTypeEnum()) {
			select += ",isstandard";
		} else if (DimTypeEnum.Version == dimType.getDimTypeEnum()) {
			select += ",versiontype";
		}
		return select;
	}

	/**
	 * 根据维度查询成员信息
	 * 
	 * @param dimension
	 * @param qFilter
	 * @return
	 */
	public static DataSet queryMemberTreeDataSet(DimensionBean dimension, QFilter qFilter) {
		QFilter qf = new QFilter("dimension", "=", dimension.getId()).and(qFilter);
		// Sorting by level and then dseq puts parents ahead of their children, which keeps the
		// LinkedHashMap in top-down order.
		return QueryServiceHelper.queryDataSet("MemberFactory_queryBeanMap", dimension.getDimType().getMemberTreemodel(),
				getSelectField(dimension.getDimType()), qf.toArray(), null)
				// 从顶部根节点开始遍历
				.orderBy(new String[] { "level", "dseq" });
	}

	/**
	 * 查询Map<成员树id,成员树对象>
	 * 
	 * @return
	 */
	public Map<Long, MemberBean> queryBeanMap(EpbsModelCache epmModelCache, EpbsMemberCache epbsMemberCache,
			Map<Long, BaseMemberBean> baseMemberMap) {
		DimensionBean dimension = epmModelCache.getDimensionById(epbsMemberCache.getDimensionId());
		DimTypeBean dimType = dimension.getDimType();
		// 根据根节点优化前遍历成员
		Map<Long, MemberBean> memberBeanMap = new LinkedHashMap<>(16); // keep order
		try (DataSet dataSet = queryMemberTreeDataSet(dimension, null)) {
			while (dataSet.hasNext()) {
				Row treeMember = dataSet.next();
				// Tree rows whose base member is missing from baseMemberMap are skipped, and so
				// are any links to them.
				BaseMemberBean baseMemberBean = baseMemberMap.get(treeMember.getLong("member"));
				if (baseMemberBean != null) {
					MemberBean memberBean = getMemberBean(dimType).init(treeMember, dimType, baseMemberBean,
							epbsMemberCache);
					memberBeanMap.put(memberBean.getId(), memberBean);
				}
			}
		}
		// 初始化层级关系
		for (MemberBean memberBean : memberBeanMap.values()) {
			// Linking runs only after every bean exists, so a parent is found whatever the row
			// order; if the parent is not in the map, the member stays a root.
			MemberBean parent = memberBeanMap.get(memberBean.getParentId());
			if (parent != null) {
				memberBean.setParent(parent);
				parent.addChildren(memberBean);
			}
		}
		// 优化存储
		for (MemberBean memberBean : memberBeanMap.values()) {
			// Only non-leaf lists are wrapped; leaves keep a null field, which getChildren later
			// turns into the empty list.
			if (!memberBean.isLeaf()) {
				memberBean.setChildren(Collections.unmodifiableList(memberBean.getChildren()));
			}
		}
		return Collections.unmodifiableMap(memberBeanMap);
	}

	/**
	 * 获取增量成员
	 *
	 * @param memberCache
	 * @param _memberMap
	 * @param baseMemberMap
	 * @param lastTime
	 * @return
	 */
	public Map<Long /* 成员树ID */, MemberBean> getIncrementBeanMap(EpbsMemberCache memberCache,
			Map<Long /* 成员树ID */, MemberBean> _memberMap, Map<Long/* 基础成员ID */, BaseMemberBean> baseMemberMap,
			long lastTime) {
		long dimensionId = memberCache.getDimensionId();
		EpbsModelCache epmModelCache = EpbsModelCacheHelper.get(memberCache.getModelId());
		DimensionBean dimbean = epmModelCache.getDimensionById(dimensionId);
		DimTypeBean dimType = epmModelCache.getDimTypeByDimensionId(dimensionId);

		// Works on a copy, so the caller's map is unchanged, but the MemberBean objects are shared
		// and changed in place; baseMemberMap is the caller's own map and is also changed in
		// place.
		Map<Long, MemberBean> memberMap = new LinkedHashMap<>(_memberMap);
		DynamicObjectCollection dynamicObjects = DimMemberSyncCacheUtil.queryMemberCache(dimensionId, lastTime);
		for (DynamicObject dynamicObject : dynamicObjects) {
			// The same id is removed from baseMemberMap and from the tree map.
			long memberid = dynamicObject.getLong("memberid");
			baseMemberMap.remove(memberid);
			MemberBean memberBean = memberMap.get(memberid);
			if (memberBean != null) {
				// 移除父级
				MemberBean parent = memberBean.getParent();
				if (parent != null) {
					// Copies first because the parent's list may be unmodifiable.
					List<MemberBean> children = new ArrayList<>(parent.getChildren());
					children.removeIf(o -> o.getId().equals(memberBean.getId()));
					parent.setChildren(Collections.unmodifiableList(children));
				}
				memberMap.remove(memberBean.getId());
			}
		}
		// 执行同步，后续当前同步标记无效
		DimMemberSyncCacheUtil.rmMemberCacheWithSync(epmModelCache.getModel().getId(), dimensionId);

		// Example: with lastTime 1,000,000 ms the filter takes rows modified after 880,000 ms;
		// rows read again in that overlap are simply overwritten by init.
		QFilter qFilter = new QFilter("modifytime", ">",
				new Date(lastTime - 1000 * 60 * 2));// 向前加两分钟，保证同步成功

		try (DataSet dataSet = BaseMemberFactory.queryBaseMemberDataSet(dimbean, qFilter)) {
			// 整理基础成员数据
			while (dataSet.hasNext()) {
				Row baseMember = dataSet.next();
				// Existing base beans are refreshed in place and new ids get a new bean, so the
				// tree pass below finds them in the map.
				BaseMemberBean baseMemberBean = baseMemberMap.computeIfAbsent(baseMember.getLong("id"),
						k -> BaseMemberFactory.getBaseMemberBean(memberCache));
				baseMemberBean.init(baseMember);
			}
		}

		Set<Long /* 成员树id */ > changedId = new HashSet<>(16);
		try (DataSet dataSet = queryMemberTreeDataSet(dimbean, qFilter)) {
			while (dataSet.hasNext()) {
				Row treeMember = dataSet.next();
				Long id = treeMember.getLong("id");
				MemberBean member = memberMap.computeIfAbsent(id, k -> getMemberBean(dimType));
				// When baseMemberMap has no entry for the row, init queries the base row itself.
				member.init(treeMember, dimType, baseMemberMap.get(treeMember.getLong("member")), memberCache);
				// 存储变化成员 修改层级or改名or其他
				MemberBean oldParent = member.getParent();
				if (oldParent != null) {
					// A moved member is taken out of a copy of its old parent's list and attached
					// under its new parent id.
					if (!Objects.equals(oldParent.getId(), member.getParentId())) {
						List<MemberBean> children = new ArrayList<>(oldParent.getChildren());
						children.removeIf(o -> o.getId().equals(id));
						oldParent.setChildren(children);
						addChild(memberMap, member);
					}
					// Every existing member that is read again is recorded, whether or not it
					// moved.
					changedId.add(id);
				} else {
					// 为新节点
					if (!Objects.equals(Long.valueOf(0L), member.getParentId())) {
						addChild(memberMap, member);
					}
				}
			}
		}

		// 结构化存储
		for (Long id : changedId) {
			MemberBean memberBean = memberMap.get(id);
			MemberBean parent = memberBean.getParent();
			if (parent != null && !parent.isLeaf()) {
				parent.setChildren(Collections.unmodifiableList(parent.getChildren()));
			}
		}

		return Collections.unmodifiableMap(memberMap);
	}

	/**
	 * Links only when the parent id is in the map; otherwise the member's parent and the child
	 * lists are left as they were. The list is copied because child lists may be unmodifiable.
	 */
	private void addChild(Map<Long, MemberBean> memberMap, MemberBean member) {
		MemberBean newParent = memberMap.get(member.getParentId());
		if (newParent != null) {
			member.setParent(newParent);
			List<MemberBean> _children = new ArrayList<>(newParent.getChildren());
			_children.add(member);
			newParent.setChildren(Collections.unmodifiableList(_children));
		}
	}

	/**
	 * 同步成员名称多语言
	 * @param epbsMemberCache
	 * @param memberBeanMap
	 */
	public void syncMulitLanguage(EpbsMemberCache epbsMemberCache, Map<Long, MemberBean> memberBeanMap) {
		// Only the current language from Lang.get() is written; other languages already in each
		// name are kept.
		String langId = Lang.get().name();
		QFilter qFilter = new QFilter("dimension", "=", epbsMemberCache.getDimensionId());
		// Reads every tree row of the dimension; rows with no bean in the map are ignored.
		DynamicObjectCollection dys = QueryServiceHelper.query(epbsMemberCache.getDimTypeBean().getMemberTreemodel(), "id,name",
				qFilter.toArray());
		for (DynamicObject dy : dys) {
			MemberBean memberBean = memberBeanMap.get(dy.getLong("id"));
			if (memberBean != null) {
				memberBean.modifyMulitLanguage(langId, dy);
			}
		}
	}

}
