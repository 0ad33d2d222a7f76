package kd.epm.epbs.common.cache.permset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.epm.epbs.common.cache.permset.bean.MatchPermSetItem;
import kd.epm.epbs.common.cache.permset.bean.PermBizGroupItem;
import kd.epm.epbs.common.cache.permset.bean.PermDimGroupItem;
import kd.epm.epbs.common.cache.permset.bean.PermDimItem;
import kd.epm.epbs.common.cache.permset.bean.SinglePermDimItem;
import kd.epm.epbs.common.util.StringUtils;

/**
 * Permission-set index for one model. Every single dimension gets its own bit, in the order it is
 * registered. Multi-dimension groups and business groups store the sum of their dims' bits. The
 * hit methods then gather the single items and groups that apply to a business number and a set of
 * dims. createAuthSetCache fills it: single dims come first, and groups are added only after them.
 */
public class AuthSetBeanCache {
	public static final String EXPIRE_TIME_CACHE = "datapermset_cache";

	/**
	 * Keyed by dim number. Each item carries a bit, 1, 2, 4 and so on, in order of insertion.
	 */
	public Map<String, SinglePermDimItem> singleDimMap = new HashMap<>(6);
	/**
	 * The order of this list sets the scan order in iteratorDims.
	 */
	public List<PermDimGroupItem> multiDim = new ArrayList<>();

	/**
	 * Business number mapped to its business groups.
	 */
	protected Map<String, List<MatchPermSetItem>> bizMap = new HashMap<>(16);

	protected Map<String, MatchPermSetItem> adminBizMap = new HashMap<>(16);

	protected Map<String, MatchPermSetItem>  adminDimMap = new HashMap<>(16);


	/**
	 * Holds the ids taken from REF_MODEL rows.
	 */
	protected Collection<Long> reModelSet = new HashSet<>(16);

	/**
	 * Expects dim to be registered by addSingleDim already, because its bit is read from
	 * singleDimMap.
	 */
	protected void addAdminDim(String dim,Long groupId){
		adminDimMap.put(dim,new MatchPermSetItem(0,new PermDimItem(groupId,new
				String[]{dim},singleDimMap.get(dim).getBinaryPos())));
	}

	//管理员
	protected void addAdminBiz(String bizNumber,Long groupId){
		adminBizMap.put(bizNumber,new MatchPermSetItem(0,new PermDimItem(groupId,new
				String[0],0)));
	}

	/**
	 * 用于单维度权限 perm用户是否需要自行判断
	 */
	protected void addSingleDim(String dim, String entitynumber, Long groupId, boolean hasPerm) {
		if( StringUtils.isNotEmpty(dim)){
			// The first dim gets 1, the second 2 and the third 4.
			Integer binaryPostion = 1 << singleDimMap.size();
			singleDimMap.put(dim, new SinglePermDimItem(groupId, new String[] { dim }, entitynumber, binaryPostion, hasPerm));
		}
	}

	/**
	 * 多维度权限
	 */
	protected void addMultiDim(Long groupId, String[] arrayDim) {
		PermDimGroupItem permDimGroupBean = new PermDimGroupItem(groupId, arrayDim, 0);
		int sum = 0;
		for (int i = 0; i < arrayDim.length; i++) {
			SinglePermDimItem singlePermDimItem = singleDimMap.get(arrayDim[i]);
			singlePermDimItem.addDimGroup(i, permDimGroupBean);
			sum += singlePermDimItem.getBinaryPos();
		}
		permDimGroupBean.setBinaryPos(sum);
		multiDim.add(permDimGroupBean);
	}

	/**
	 * 组合权限
	 */
	protected void addBiz(Long groupId, List<String> dims) {
		ArrayList<String> tmpDims = new ArrayList<>(dims);
		String biznumber = tmpDims.remove(0);
		String[] arrayDim = new String[tmpDims.size()];
		arrayDim = tmpDims.toArray(arrayDim);
		PermBizGroupItem permDimGroupBean = new PermBizGroupItem(biznumber, groupId, arrayDim, 0);

		int sum = 0;
		for (int i = 0; i < arrayDim.length; i++) {
			SinglePermDimItem singlePermDimItem = singleDimMap.get(arrayDim[i]);
			if(singlePermDimItem!=null){
				singlePermDimItem.addBizGroup(i, permDimGroupBean);
				sum += singlePermDimItem.getBinaryPos();
			}

		}
		permDimGroupBean.setBinaryPos(sum);

		bizMap.computeIfAbsent(biznumber, k -> new ArrayList<>(2)).add(new MatchPermSetItem(0,permDimGroupBean));
	}

	/**
	 * 数据交换模型类权限
	 */
	protected void addRefModel(long refmodelId) {
		reModelSet.add(refmodelId);
	}

	public boolean checkRefModel(long refmodelId) {
		return reModelSet.contains(refmodelId);
	}

	/**
	 * 获取启用的维度
	 */
	public Collection<String> getUsefulPermDim() {
		return singleDimMap.keySet();
	}


	/**
	 * 命中单维度
	 */
	public SinglePermDimItem hitSingleDim(String dim) {
		if(singleDimMap==null){
			return null;
		}
		return singleDimMap.get(dim);
	}

	public List<List<MatchPermSetItem>> hitCombo(String bizNum,Collection<String> dims){
		List<List<MatchPermSetItem>> list = new ArrayList<>(10);
		if(StringUtils.isNotEmpty(bizNum)){
			List<MatchPermSetItem> matchPermSetItems = bizMap.getOrDefault(bizNum, Collections.emptyList());
			if(!singleDimMap.isEmpty()){
				// All bits set, for example 7 for three dims. Taking away the group's bits leaves
				// the dims it does not cover, for example 7-3=4.
				int totalBinaryPos = (1 << singleDimMap.size()) - 1;
				for(MatchPermSetItem matchPermSetItem : matchPermSetItems){
					int binaryPos = totalBinaryPos - matchPermSetItem.getItem().getBinaryPos();
					if(binaryPos>0) {
						// iteratorDims adds each pair of this group with a multi-dimension group
						// once, and the longer combinations.
						iteratorDims(0, binaryPos, Collections.singletonList(matchPermSetItem), list);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Scans multiDim from idx. A group that shares no bit with binaryPos ends a combination, which
	 * is saved. A group that does share bits is appended, and the scan recurses past it with only
	 * the shared bits. For example, with remaining 4, group 5 overlaps (pos 4) and recurses; a
	 * later group 2 then gives 2&4=0 and saves [biz, 5, 2].
	 */
	private void iteratorDims(int idx,int binaryPos,List<MatchPermSetItem> matchPermSetIts,List<List<MatchPermSetItem>> saves){
		for(int i=idx;i < multiDim.size(); i++){
			int pos = multiDim.get(i).getBinaryPos() & binaryPos;
			if(pos == 0){
				List<MatchPermSetItem> temp = new ArrayList<>(2);
				temp.addAll(matchPermSetIts);
				temp.add(new MatchPermSetItem(0,multiDim.get(i)));
				saves.add(temp);
			} else{
				List<MatchPermSetItem> l = new ArrayList<>(matchPermSetIts);
				l.add(new MatchPermSetItem(0,multiDim.get(i)));
				iteratorDims(i+1,pos,l,saves);
			}
		}
	}

	/**
	 * 命中维度
	 */
	public List<MatchPermSetItem> hitDim(String dim) {
		return hit(null,Collections.singleton(dim));
	}

	public MatchPermSetItem hitAdmin(String dimnumber,boolean isDim){
		if(isDim){
			return adminDimMap.get(dimnumber);
		} else {
			return adminBizMap.get(dimnumber);
		}
	}

	/**
	 * 命中维度,组合权限返回MatchPermSetItem.item 为PermBizGroupItem
	 */
	public List<MatchPermSetItem> hit(String bizNum,Collection<String> dims) {

		List<MatchPermSetItem> asList = new ArrayList<>(10);
		if(StringUtils.isNotEmpty(bizNum)){
			// A bizNum without groups adds nothing here. Only groups without dims are taken here;
			// groups with dims come in through each dim's business groups.
			bizMap.getOrDefault(bizNum, Collections.emptyList()).stream().filter(e->e.getItem().getDimNums().length==0).forEach(e->asList.add(e));
		}
		// For each registered dim, adds the dim's business groups for bizNum, then the single
		// item, then its multi-dimension groups. A group that spans several of the given dims is
		// added once for each of them. Unknown dims add nothing.
		for(String dim : dims){
			SinglePermDimItem permDimItem = hitSingleDim(dim);
			if( permDimItem!=null){
				if(StringUtils.isNotEmpty(bizNum)){
					for(MatchPermSetItem group: permDimItem.getBizGroups(bizNum)){
						asList.add(group);
					}
				}
				asList.add(new MatchPermSetItem(0,permDimItem));
				if(permDimItem.getDimGroups()!=null){
					for(MatchPermSetItem group :permDimItem.getDimGroups()){
						asList.add(group);
					}
				}
			}
		}
		return asList;
	}

	/**
	 * When bizNum is given, the dims are ignored and bizMap's own list comes back, or null when
	 * that number has no groups.
	 */
	public List<MatchPermSetItem>  hit2(String bizNum,Collection<String> dims) {

		List<MatchPermSetItem> asList = new ArrayList<>(10);
		if(StringUtils.isNotEmpty(bizNum)){
			return hitBiz(bizNum);
		}
		for(String dim : dims){
			SinglePermDimItem permDimItem = hitSingleDim(dim);
			if( permDimItem!=null){
				asList.add(new MatchPermSetItem(0,permDimItem));
				if(permDimItem.getDimGroups()!=null){
					for(MatchPermSetItem group :permDimItem.getDimGroups()){
						asList.add(group);
					}
				}
			}
		}
		return asList;
	}

	public List<MatchPermSetItem> hitBiz(String bizNum) {
		return bizMap.get(bizNum);
	}

}
