/*
 * Keeps in memory the properties of one model dimension and answers lookups by property id,
 * property number, property value id and member. init loads the property beans once and copies
 * their numbers, value beans and member assignments into lookup maps. Member queries turn a
 * property and a value into member-property beans, then into base member ids, and ask the
 * dimension's member cache for those members in a view. init must run before any getter, since
 * every map is empty until then.
 */
package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.PropTypeEnum;
import kd.epm.epbs.common.member.f7.SelectedData;
import kd.epm.epbs.common.model.bean.IPropValue;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.MemberPropBean;
import kd.epm.epbs.common.model.bean.PropBean;
import kd.epm.epbs.common.model.bean.PropFactory;
import kd.epm.epbs.common.model.bean.PropValueBean;

public class EpbsPropCache {
    private long modelId;
    private long dimensionId;
    /**
     * Replaced as a whole in init by the factory's map; its iteration order sets the fill order of
     * the other maps.
     */
    private Map<Long, PropBean> propMap = new LinkedHashMap<>(16);
    /**
     * When two properties share a number, the later one in iteration order overwrites the earlier
     * one.
     */
    private Map<String, PropBean> propNumberMap = new LinkedHashMap<>(16);
    private Map<Long, PropValueBean> propValueMap = new LinkedHashMap<>(16);
    /**
     * Base member id to (property number to member-property bean); members without assignments get
     * no entry.
     */
    private Map<Long, Map<String, MemberPropBean>> membrePropMap = new LinkedHashMap<>(16);

    protected void init(long modelId, long dimensionId) {
        this.modelId = modelId;
        this.dimensionId = dimensionId;
        this.propMap = new PropFactory().queryBeanMap(modelId, dimensionId);
        for (PropBean propBean : this.propMap.values()) {
            Map<String, List<MemberPropBean>> memberPropBeanMap = propBean.getMemberPropBeanMap();
            for (List<MemberPropBean> memberPropBeanList : memberPropBeanMap.values()) {
                for (MemberPropBean memberPropBean : memberPropBeanList) {
                    // Groups assignments by their member id, creating the inner map at the
                    // member's first assignment.
                    Map<String, MemberPropBean> memberPropBeans = this.membrePropMap.computeIfAbsent(memberPropBean.getMemberId(), k -> new LinkedHashMap<>(16));
                    memberPropBeans.put(memberPropBean.getPropBean().getNumber(), memberPropBean);
                }
            }
            this.propValueMap.putAll(propBean.getPropValueBeanIdMap());
            this.propNumberMap.put(propBean.getNumber(), propBean);
        }
        // The maps are wrapped read-only only after they are filled, since put on the wrapper
        // would throw.
        this.propNumberMap = Collections.unmodifiableMap(propNumberMap);
        this.membrePropMap = Collections.unmodifiableMap(membrePropMap);
    }

    public Collection<PropBean> getProps() {
        return this.propMap.values();
    }

    public PropBean getProp(long propId) {
        return this.propMap.get(propId);
    }

    public PropBean getProp(String number) {
        return this.propNumberMap.get(number);
    }

    public PropValueBean getPropValue(long propValueId) {
        return this.propValueMap.get(propValueId);
    }

    public MemberPropBean getMemberProp(long memberId, String propNumber) {
        Map<String, MemberPropBean> memberPropMap = getMemberPropMap(memberId);
        if (memberPropMap != null) {
            return memberPropMap.get(propNumber);
        }
        return null;
    }

    public Map<String, MemberPropBean> getMemberPropMap(long memberId) {
        // The member cache is held in the thread cache under a key built from the dimension id, so
        // repeated calls in one thread reuse it.
        EpbsMemberCache memberCache = ThreadCache.get("EpbsPropCache_EpbsMemberCache" + dimensionId, () -> {
            return EpbsMemberCacheHelper.get(this.modelId, dimensionId);
        });
        MemberBean member = memberCache.getMember(memberId);
        // An unknown member id gets a new empty map rather than null, as does a member without
        // assignments.
        if (member == null) {
            return new HashMap<>(16);
        }
        // Assignments are stored per base member, so the member is first mapped to its base member
        // id; two view members sharing base member 5 both read entry 5.
        return this.membrePropMap.getOrDefault(member.getBaseMemberBean().getId(), new HashMap<>(16));
    }

    /**
     * Skips the member cache, so the caller must pass a base member id.
     */
    public Map<String, MemberPropBean> getMemberPropListByBaseMemberId(long baseMemberId){
        return this.membrePropMap.getOrDefault(baseMemberId,new HashMap<>(16));
    }

    public List<MemberBean> getMembers(long propId, String propValue, long viewId) {
        PropBean prop = getProp(propId);

        return getMembers(prop, propValue, viewId);
    }

    public List<MemberBean> getMembers(String propNumber, String propValue, long viewId) {
        PropBean prop = getProp(propNumber);

        return getMembers(prop, propValue, viewId);
    }

    public List<MemberBean> getMembers(long propValueId, long viewId) {
        PropValueBean propValue = getPropValue(propValueId);

        if (propValue == null) {
            return new ArrayList<>(10);
        }

        PropBean prop = getProp(propValue.getPropId());
        return getMembers(prop, propValueId, viewId);
    }

    /**
     * For property types with value beans, the given text is replaced by the matching value's id,
     * since such assignments are keyed by that id as text; otherwise, or with no match, the text
     * is the key unchanged. A null property or a key without assignments ends in an empty list.
     */
    private List<MemberBean> getMembers(PropBean prop, String propValue, long viewId) {
        List<MemberPropBean> memberPropBeans = new ArrayList<>(10);

        if (prop != null) {
            PropTypeEnum propType = prop.getPropType();

            if (propType.isHasPropValue()) {
                IPropValue _propValue = prop.getPropValue(propValue);

                if (_propValue != null) {
                    propValue = String.valueOf(_propValue.getId());
                }
            }

            memberPropBeans = prop.getMemberPropBeanMap().get(propValue);
        }

        return getMembers(memberPropBeans, viewId);
    }

    private List<MemberBean> getMembers(PropBean prop, long propValueId, long viewId) {
        if (prop == null) {
            return new ArrayList<>(10);
        }

        // The value id becomes text to match the string keys, e.g. id 1001 looks up "1001".
        List<MemberPropBean> memberPropBeans = prop.getMemberPropBeanMap().get(String.valueOf(propValueId));
        return getMembers(memberPropBeans, viewId);
    }

    /**
     * Null means no assignments and gives an empty list; otherwise the assignments' member ids are
     * resolved as base member ids for the view.
     */
    private List<MemberBean> getMembers(List<MemberPropBean> memberPropBeans, long viewId) {
        if (memberPropBeans != null) {
            List<Long> baseMemberIds = memberPropBeans.stream().map(MemberPropBean::getMemberId).collect(Collectors.toList());
            EpbsMemberCache memberCache = EpbsMemberCacheHelper.get(modelId, dimensionId);
            return memberCache.getMembersByBaseMemberIds(baseMemberIds, viewId);
        }

        return new ArrayList<>(10);
    }


    /**
     * Builds a query from the filter text, narrows it to rows whose propertydefined is this
     * property, loads only memberid from the model's epbs_membpropval entity and maps those ids to
     * view members. An unknown property or no built query gives an empty list.
     */
    public List<MemberBean> getMembersByPropValFilter(long propId, long viewId, String filterCondition) {
        PropBean prop = this.getProp(propId);

        if (prop != null) {
            QFilter qFilter = SelectedData.getPropQfilter(modelId, prop, filterCondition);

            if (qFilter != null) {
                qFilter = new QFilter("propertydefined", "=", propId).and(qFilter);
                EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(modelCache.getMetaDataEntity("epbs_membpropval"), "memberid", qFilter.toArray());
                List<Long> baseMemberIds = Arrays.stream(dynamicObjects).map(o -> o.getLong("memberid")).collect(Collectors.toList());
                EpbsMemberCache memberCache = EpbsMemberCacheHelper.get(modelId, dimensionId);
                return memberCache.getMembersByBaseMemberIds(baseMemberIds, viewId);
            }
        }

        return new ArrayList<>(10);
    }
}
