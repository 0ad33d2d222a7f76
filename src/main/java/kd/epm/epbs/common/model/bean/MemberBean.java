/*
 * Holds one node of a dimension member tree. It combines fields read from a tree row (parent id,
 * level, order, long number, view, share reference, storage type) with a BaseMemberBean, which
 * supplies source type, data type, preset flag and the owning member cache. MemberFactory links
 * parents and children through the protected setters, and getMembers then answers range queries by
 * walking the child lists. A member is a share when refMemberId is nonzero, and getShareMembers
 * finds shares through the cache's share map, keyed by the referenced member. Name reads go
 * through the member cache's locale handling, given a callback that can resync names.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.RangeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public class MemberBean extends BaseBean implements IMemberBean {

	// 成员数据部分
	private Long parentId;// 父级成员id
	/**
	 * Set only by the tree builder; stays null for a root or when the parent row was not loaded
	 * into the same map.
	 */
	private MemberBean parent; // 父级成员
	private String showNumber;// 显示编号 (仅显示,有重复)
	private String aggoprt; // 汇总运算符
	private Integer level; // 层级
	private Integer dseq;// 排序号
	private String longNumber;// 长编码
	private Long viewGpId;// 所属视图分组id
	private Long viewId;// 所属视图id
	private Boolean enable;// 启用状态
	// 私有隔离数据部分
	private BaseMemberBean baseMemberBean;// 基础成员对象
	/**
	 * isShare unboxes this field, so it must be non-null once init has run; zero means the member
	 * is not a share.
	 */
	private Long refMemberId;// 引用的共享成员树Id
	private String storageType;// 变更或存储
	// 相关缓存
	private List<MemberBean> children;// 直接子成员

	@Override
	public Long getParentId() {
		return parentId;
	}

	protected void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	@Override
	public MemberBean getParent() {
		return parent;
	}

	protected void setParent(MemberBean parent) {
		this.parent = parent;
	}

	public String getShowNumber() {
		return showNumber;
	}

	protected void setShowNumber(String showNumber) {
		this.showNumber = showNumber;
	}

	public BaseMemberBean getBaseMemberBean() {
		return baseMemberBean;
	}

	protected void setBaseMemberBean(BaseMemberBean baseMemberBean) {
		this.baseMemberBean = baseMemberBean;
	}

	/**
	 * This getter and the next few delegate to the base member, so init must have attached one
	 * first.
	 */
	public String getSourceType() {
		return baseMemberBean.getSourceType();
	}

	@Override
	public String getDataType() {
		return baseMemberBean.getDataType();
	}

	public Long getEnumId() {
		return baseMemberBean.getEnumId();
	}

	@Override
	public List<MemberBean> getChildren() {
		// Caches the immutable empty list for a leaf, so addChildren must not be called on a leaf
		// after getChildren has run.
		if (children == null) {
			children = Collections.emptyList();
		}
		return children;
	}

	protected void setChildren(List<MemberBean> children) {
		this.children = children;
	}

	protected void addChildren(MemberBean memberBean) {
		if (children == null) {
			children = new ArrayList<>(10);
		}
		children.add(memberBean);
	}

	@Override
	public boolean isLeaf() {
		// Checks the field directly, so null and an empty list both count as a leaf without
		// creating a list.
		return children == null || children.isEmpty();
	}

	@Override
	public String getAggoprt() {
		return aggoprt;
	}

	protected void setAggoprt(String aggoprt) {
		this.aggoprt = aggoprt;
	}

	@Override
	public Integer getLevel() {
		return level;
	}

	protected void setLevel(Integer level) {
		this.level = level;
	}

	@Override
	public String getLongNumber() {
		return longNumber;
	}

	protected void setLongNumber(String longNumber) {
		this.longNumber = longNumber;
	}

	/**
	 * A shared copy is never reported as preset, even when its base member is.
	 */
	public boolean isPreset() {
		return baseMemberBean.isPreset() && !isShare();
	}

	public Boolean isEnable() {
		return enable;
	}

	protected void setEnable(Boolean enable) {
		this.enable = enable;
	}

	/**
	 * 获取所有成员
	 * 
	 * @param rangeEnum
	 * @return
	 */
	public List<MemberBean> getMembers(RangeEnum rangeEnum) {
		// Except for ONLY, every range returns a new list rather than the cached children list.
		// Example: A has children B and C, and B has child D; ALL on A gives [A, B, C, D],
		// ALL_DETAIL gives [C, D] and ALL_NOTDETAIL gives [A, B].
		if (rangeEnum == RangeEnum.ONLY) {
			return Collections.singletonList(this);
		} else if (rangeEnum == RangeEnum.DIRECTSUB_EXCLUDE) {
			return new ArrayList<>(getChildren());
		} else if (rangeEnum == RangeEnum.DIRECTSUB) {
			List<MemberBean> children = new ArrayList<>(10);
			children.add(this);
			children.addAll(getChildren());
			return children;
		} else if (rangeEnum == RangeEnum.ALL_EXCLUDE) {
			return getAllChildren();
		} else if (rangeEnum == RangeEnum.ALL) {
			List<MemberBean> allChildren = new ArrayList<>(10);
			allChildren.add(this);
			allChildren.addAll(getAllChildren());
			return allChildren;
		} else if (rangeEnum == RangeEnum.ALL_DETAIL) {
			// A leaf counts as its own detail member, so ALL_DETAIL on a leaf returns just itself,
			// while ALL_DETAIL_NOT_INCLUDE returns an empty list.
			if (isLeaf()) {
				List<MemberBean> list = new ArrayList<>(10);
				list.add(this);
				return list;
			} else {
				return getAllChildrenOnlyLeaf();
			}
		} else if (rangeEnum == RangeEnum.ALL_DETAIL_INCLUDE) {
			// Adds this member even when it is not a leaf, followed by every leaf below it.
			List<MemberBean> allChildrenOnlyLeaf = new ArrayList<>(10);
			allChildrenOnlyLeaf.add(this);
			allChildrenOnlyLeaf.addAll(getAllChildrenOnlyLeaf());
			return allChildrenOnlyLeaf;
		} else if (rangeEnum == RangeEnum.ALL_NOTDETAIL) {
			// This member is added only when it has children, so on a leaf the result is empty.
			List<MemberBean> list = new ArrayList<>(10);
			if (!isLeaf()) {
				list.add(this);
			}
			list.addAll(getAllChildrenOnlyNotLeaf());
			return list;
		} else if (rangeEnum == RangeEnum.PEERS_EXCLUDE) {
			// A root has no peers here and falls through to the empty list at the end.
			MemberBean parent = getParent();
			if (parent != null) {
				List<MemberBean> children = new ArrayList<>(parent.getChildren());
				children.remove(this);
				return children;
			}
		} else if (rangeEnum == RangeEnum.PEERS) {
			MemberBean parent = getParent();
			if (parent != null) {
				return new ArrayList<>(parent.getChildren());
			} else {
				// A root is treated as its own only peer.
				List<MemberBean> memberBeans = new ArrayList<>(10);
				memberBeans.add(this);
				return memberBeans;
			}
		} else if (rangeEnum == RangeEnum.ALL_DETAIL_NOT_INCLUDE) {
			return getAllChildrenOnlyLeaf();
		} else if (rangeEnum == RangeEnum.ALL_NOTDETAIL_INCLUDE) {
			List<MemberBean> list = new ArrayList<>(10);
			list.add(this);
			list.addAll(getAllChildrenOnlyNotLeaf());
			return list;
		} else if (rangeEnum == RangeEnum.ALL_NOTDETAIL_NOT_INCLUDE) {
			return getAllChildrenOnlyNotLeaf();
		}
		// Reached for a null or unmatched range and for PEERS_EXCLUDE at a root.
		return new ArrayList<>(10);
	}

	/**
	 * 获取成员下所有叶子
	 * 
	 * @return List
	 */
	public List<MemberBean> getAllChildrenOnlyLeaf() {
		// Runs the full subtree walk and then keeps the leaves, so the cost grows with the whole
		// subtree.
		List<MemberBean> children = getAllChildren();
		children = children.stream().filter(MemberBean::isLeaf).collect(Collectors.toList());
		return children;
	}

	/**
	 * 获取成员下非叶子
	 * 
	 * @return List
	 */
	public List<MemberBean> getAllChildrenOnlyNotLeaf() {
		List<MemberBean> children = getAllChildren();
		children = children.stream().filter(o -> !o.isLeaf()).collect(Collectors.toList());
		return children;
	}

	/**
	 * 获取成员下所有子
	 * 
	 * @return List
	 */
	public List<MemberBean> getAllChildren() {
		// Direct children come first, then the subtree of each non-leaf child is appended in child
		// order; for the tree above, A gives [B, C, D]. Recursion depth equals the depth of the
		// tree.
		List<MemberBean> children = getChildren();
		if (children.isEmpty()) {
			return new ArrayList<>(10);
		} else {
			// Size hint only; the list grows as whole subtrees are appended.
			List<MemberBean> result = new ArrayList<>(children.size() * 2);
			result.addAll(children);
			for (MemberBean child : children) {
				if (!child.isLeaf()) {
					result.addAll(child.getAllChildren());
				}
			}
			return result;
		}
	}

	public Long getDimensionId() {
		return this.getBaseMemberBean().getMemberCache().getDimensionId();
	}

	@Override
	public Long getViewId() {
		return viewId;
	}

	protected void setViewId(Long viewId) {
		this.viewId = viewId;
	}

	public Long getViewGpId() {
		return viewGpId;
	}

	protected void setViewGpId(Long viewGpId) {
		this.viewGpId = viewGpId;
	}

	@Override
	public Long getRefMemberId() {
		return refMemberId;
	}

	protected void setRefMemberId(Long refMemberId) {
		this.refMemberId = refMemberId;
	}

	@Override
	public String getStorageType() {
		return storageType;
	}

	protected void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	public Integer getDseq() {
		return dseq;
	}

	protected void setDseq(Integer dseq) {
		this.dseq = dseq;
	}

	public MemberBean getDefCurrencyBean() {
		return getBaseMemberBean().getDefCurrencyBean();
	}

	@Override
	public ILocaleString getName() {
		// Creates an empty name when none is set, so callers never get null. The result of
		// getLocale is ignored, and the call is made only for the member cache's locale handling
		// and resync callback.
		ILocaleString name = super.getName();
		if (name == null) {
			name = new LocaleString();
			setName(name);
		}
		getLocale(name);
		return name;
	}

	/**
	 * 修改名称多语言
	 * 
	 * @param langId
	 * @param dy
	 */
	protected void modifyMulitLanguage(String langId, DynamicObject dy) {
		// Writes one language's text into the stored name and keeps the other languages;
		// MemberFactory.syncMulitLanguage calls it for each loaded row.
		ILocaleString name = super.getName();
		if (name == null) {
			name = new LocaleString();
			setName(name);
		}
		name.put(langId, dy.getString("name"));
	}

	@Override
	public boolean isShare() {
		return refMemberId != 0;
	}

	/**
	 * init默认实现
	 */
	public MemberBean init(Row treeMember, DimTypeBean dimTypeBean, BaseMemberBean baseMemberBean,
			EpbsMemberCache memberCache) {
		// 通过成员树加载
		Long id = treeMember.getLong("id");
		// Each call overwrites every tree field, so MemberFactory can also use it to refresh an
		// existing bean during incremental sync.
		this.setId(id);
		this.setParentId(treeMember.getLong("parent"));
		this.setViewGpId(treeMember.getLong("viewgp"));
		Long viewId = treeMember.getLong("view");
		this.setViewId(viewId);
		this.setNumber(treeMember.getString("number"));
		this.setName(new LocaleString(treeMember.getString("name")));
		this.setShowNumber(treeMember.getString("shownumber"));
		this.setAggoprt(treeMember.getString("aggoprt"));
		this.setLevel(treeMember.getInteger("level"));
		this.setDseq(treeMember.getInteger("dseq"));
		this.setLongNumber(treeMember.getString("longnumber"));
		this.setEnable(treeMember.getBoolean("enable"));
		this.setRefMemberId(treeMember.getLong("refmember"));
		this.setStorageType(treeMember.getString("storagetype"));
		// With no base member passed in, the base row is fetched by the tree row's member id. If
		// none is found, the bean keeps its previous base member, which is null on a new bean.
		if (baseMemberBean == null) {
			DimTypeEnum dimTypeEnum = dimTypeBean.getDimTypeEnum();
			// The base query uses the dimension type's base member entity and select field, and
			// try-with-resources closes the DataSet even on failure.
			try (DataSet dataSet = QueryServiceHelper.queryDataSet("MemberFactory_queryBeanMap",
					dimTypeBean.getBaseMemberModel(), BaseMemberFactory.getSelectField(dimTypeEnum),
					new QFilter[] { new QFilter("id", "=", treeMember.getLong("member")) }, null)) {
				if (dataSet.hasNext()) {
					baseMemberBean = BaseMemberFactory.getBaseMemberBean(memberCache).init(dataSet.next());
				}
			}
		}
		if (baseMemberBean != null) {
			this.setBaseMemberBean(baseMemberBean);
		}
		return this;

	}

	public long getModelId() {
		return this.getBaseMemberBean().getMemberCache().getModelId();
	}

	/**
	 * 获取共享成员列表
	 * 
	 * @return
	 */
	public List<MemberBean> getShareMembers() {
		// Shares look up the referenced id and originals their own id, so a share and its original
		// reach the same entry.
		Map<Long, List<MemberBean>> shareMemberMap = this.getBaseMemberBean().getMemberCache().getShareMemberMap();
		List<MemberBean> memberBeans;
		if (isShare()) {
			memberBeans = shareMemberMap.get(getRefMemberId());
		} else {
			memberBeans = shareMemberMap.get(getId());
		}
		// A missing entry gives an immutable empty list, never null.
		if (memberBeans == null) {
			return Collections.emptyList();
		}
		return memberBeans;
	}

	private String getLocale(ILocaleString name) {
		EpbsMemberCache memberCache = this.getBaseMemberBean().getMemberCache();
		return memberCache.getLocale(name, e -> {
			memberCache.syncMemberMulitLanguage();
		});
	}

	public ViewBean getViewBean() {
		// Resolves the view through the model cache for this member's model, so that model must be
		// loaded there.
		return EpbsModelCacheHelper.get(this.getModelId()).getViewById(this.getViewId());
	}

	public DimTypeEnum getDimTypeEnum() {
		return this.getBaseMemberBean().getMemberCache().getDimTypeBean().getDimTypeEnum();
	}

}
