/*
 * Builds id-keyed maps of DimTypeBean from epbs_dimtype records, either loaded here or passed in.
 * Beans already present in the supplied map are updated in place instead of replaced, so
 * references to them held elsewhere see the refreshed values.
 */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;

public class DimTypeBeanFactory {
    public static Map<Long, DimTypeBean> getDimTypeMap(Map<Long, DimTypeBean> olds) {

        // A null filter loads every epbs_dimtype record with the listed columns.
        DynamicObject[] dys = BusinessDataServiceHelper.load("epbs_dimtype",
                "id,number,name,shortnumber,type,membertreemodel,membertreefrom,membertreetable,membermembermodel,membertable,isshowview,appnumber,status", null);
        return getDimTypeMap(dys, olds);
    }

    /**
     * Only ids present in dys end up in the result; entries of olds whose record is absent are
     * dropped. The map keeps the order of dys and is returned read-only.
     */
    public static Map<Long, DimTypeBean> getDimTypeMap(DynamicObject[] dys, Map<Long, DimTypeBean> olds) {
        Map<Long, DimTypeBean> dimTypeMap = new LinkedHashMap<>(16);
        for (DynamicObject dynamicObject : dys) {
            long id = dynamicObject.getLong("id");
            // Reusing the old bean keeps object identity across reloads; an id not yet known gets
            // a new bean.
            DimTypeBean dimTypeBean = olds.getOrDefault(id, new DimTypeBean());
            dimTypeBean.setId(id);
            dimTypeBean.setNumber(dynamicObject.getString("number"));
            dimTypeBean.setName(dynamicObject.getLocaleString("name"));
            dimTypeBean.setShortNumber(dynamicObject.getString("shortnumber"));
            dimTypeBean.setDimTypeEnum(DimTypeEnum.getDimType(dynamicObject.getString("type")));
            dimTypeBean.setMemberTreemodel(dynamicObject.getString("membertreemodel"));
            dimTypeBean.setMemberTreeFrom(dynamicObject.getString("membertreefrom"));
            dimTypeBean.setMemberTreeTable(dynamicObject.getString("membertreetable"));
            dimTypeBean.setBaseMemberModel(dynamicObject.getString("membermembermodel"));
            dimTypeBean.setBaseMemberTable(dynamicObject.getString("membertable"));
            dimTypeBean.setShowView(dynamicObject.getBoolean("isshowview"));
            dimTypeBean.setAppNumber(dynamicObject.getString("appnumber"));
            dimTypeBean.setStatus(dynamicObject.getString("status"));
            dimTypeMap.put(id, dimTypeBean);
        }
        return Collections.unmodifiableMap(dimTypeMap);
    }
}
