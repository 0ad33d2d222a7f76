/*
 * Holds base data copied from a DynamicObject row: name, number, show number, the MDD and MDDX
 * data source ids, the source app number and the list of app numbers. fillData copies these fields
 * in one pass. It reads appnums and srcappnum only when the row's entity type declares an appnums
 * property. Both data source getters throw a business exception while their id is still zero, so
 * they are only usable after fillData or the setters have stored a non-zero id.
 */
package kd.epm.epbs.common.bean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.DataSourceTypeEnum;
import kd.epm.epbs.common.model.bean.BaseBean;
import kd.epm.epbs.common.util.CollectionUtils;

/**
 * bos基础资料的缓存实体
 */
public class BaseModelBean extends BaseBean {

    private String showNumber;
    /**
     * Zero means unset; getDataSource reports it as a missing MDD data source rather than
     * returning 0.
     */
    private long dataSource;
    private long mddxDataSource;
    private String srcAppNum;

    // 这是 字段和关联关系中的 appnums， 可选，某些自定义单据没有，默认取 srcappnum
    private List<String> appNums = Collections.emptyList();
    public boolean isConsolidation() { return true;}

    public String getSrcAppNum() {
        return srcAppNum;
    }

    public AppTypeEnum getAppTypeEnum() {
        return AppTypeEnum.getEnumByAppnum(this.getSrcAppNum());
    }

    public List<String> getAppNums() {
        return appNums;
    }

    public String getShowNumber() {
        return showNumber;
    }

    public long getDataSource() {
        // A row without datasource_id normally reads as 0 through getLong, which lands here.
        if(dataSource == 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("%s数据源不存在，请检查体系设置。", "BaseModelBean_1", "epm-epbs-common", new Object[0]), DataSourceTypeEnum.MDD.name()));
        }
        return dataSource;
    }

    protected void setShowNumber(String showNumber) {
        this.showNumber = showNumber;
    }

    protected void setDataSource(long dataSource) {
        this.dataSource = dataSource;
    }

    protected void setSrcAppNum(String srcAppNum) {
        this.srcAppNum = srcAppNum;
    }

    /**
     * Splits on commas and drops empty pieces, so "a,,b" gives [a, b] and an empty string gives an
     * empty list.
     */
    private void setAppNums(String appNums) {
        //使用这种方式，防止其他地方后续修改被改动
        this.appNums = Collections.unmodifiableList(Arrays.stream(appNums.split(","))
                .filter(e -> StringUtils.isNotEmpty(e)).collect(Collectors.toList()));
    }

    public long getMddxDataSource() {
        if(mddxDataSource == 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("%s数据源不存在，请检查体系设置。", "BaseModelBean_1", "epm-epbs-common", new Object[0]), DataSourceTypeEnum.MDDX.name()));
        }
        return mddxDataSource;
    }

    public void setMddxDataSource(long mddxDataSource) {
        this.mddxDataSource = mddxDataSource;
    }

    public void fillData(DynamicObject dy){
        this.setName(dy.getLocaleString("name"));
        this.setNumber(dy.getString("number"));
        this.setShowNumber(dy.getString("shownumber"));
        this.setDataSource(dy.getLong("datasource_id"));
        this.setMddxDataSource(dy.getLong("mddxds_id"));

        // Checked against the entity type's declared properties so rows of types lacking appnums
        // keep the previous appNums and srcAppNum.
        if (dy.getDataEntityType().getProperties().stream().anyMatch(e -> e.getName().equals("appnums"))) {
            this.setAppNums(dy.getString("appnums"));
            this.setSrcAppNum(dy.getString("srcappnum"));

            // 没有配置 appnums 时，默认取 srcappnum
            if (CollectionUtils.isEmpty(this.getAppNums())){
                // The single source app number becomes a one-element list, e.g. srcappnum "x"
                // gives [x].
                this.setAppNums(this.getSrcAppNum());
            }
        }
        this.setId(dy.getLong("id"));
    }
}
