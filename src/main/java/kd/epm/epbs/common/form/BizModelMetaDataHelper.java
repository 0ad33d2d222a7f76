/*
 * Builds the list-view metadata for a basedata form of a business model and keeps it in step with
 * the model's fields, and also adds the matching entity fields to a form builder.
 * buildListMetaTemplate is the entry point. With no list metadata it builds a full template;
 * otherwise it opens the filter container and rebuilds the scheme or common filter columns only
 * when the keys the model would now produce differ from those in the existing column ids. Keys are
 * lowercased dimension short numbers in multi-valued non-extended models and lowercased field
 * numbers otherwise, with From and Route dimensions skipped. genMuit and genRelation pass the
 * builder those same lowercased keys, plus each key prefixed with "f".
 */
package kd.epm.epbs.common.form;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.filter.FastSearchGridViewAp;
import kd.bos.metadata.filter.FilterContainerAp;
import kd.bos.metadata.filter.FilterGridViewAp;
import kd.bos.metadata.filter.SchemeFilterColumnAp;
import kd.bos.metadata.filter.SchemeFilterViewAp;
import kd.bos.metadata.form.BasedataFormAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.ToolbarAp;
import kd.bos.metadata.list.BillListAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.metadata.list.ListFormAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.metadata.list.QingViewAp;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelCreateTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.IDUtils;

/**
 * @description 业务模型列表视图模板切换
 */
public class BizModelMetaDataHelper {

    /**
     * Prepended to a filter key to form each scheme filter column id, and stripped off again by
     * buildSchemeFilter to recover the key. For example, key "org" gives id "schemefilterorg".
     * Changing it makes existing columns fail the comparison and forces a rebuild.
     */
    private static final String SCHEME_ID_PREFIX = "schemefilter";
    /**
     * Prepended to a filter key to form each common filter column id; buildCommonFilter strips it
     * back off. For example, key "org" gives id "commonfilterorg".
     */
    private static final String COMMON_ID_PREFIX = "commonfilter";

    /**
     * Returns true when the list metadata was created or altered, and false when existing metadata
     * already matched the model. The root control is cast to BasedataFormAp, so formMeta must be a
     * basedata form.
     */
    public static boolean buildListMetaTemplate(FormMetadata formMeta, LocaleString title, Long modelId, BizModelBean bizModelBean) {
        BasedataFormAp basedataFormAp = (BasedataFormAp) formMeta.getRootAp();
        FormMetadata basedataFormApListMeta = basedataFormAp.getListMeta();
        if (basedataFormApListMeta != null) {
            boolean isUpdate = false;
            // Only the first FilterContainerAp among the items is examined.
            FilterContainerAp filterContainerAp = (FilterContainerAp) basedataFormApListMeta.getItems().stream().filter(item -> item instanceof FilterContainerAp).findFirst().orElse(null);
            // A collapsed filter container is forced open, and that counts as a change.
            if (filterContainerAp != null && filterContainerAp.isDefCollapse()) {
                filterContainerAp.setDefCollapse(false);
                isUpdate = true;
            }
            // The cache is fetched once and shared by both sync steps, which use it to resolve
            // dimension ids into DimensionBean objects.
            EpbsModelCache epbsModelCache = EpbsModelCacheHelper.get(modelId);
            // isUpdate is threaded through each step, so a change made earlier is still reported
            // when a later step finds nothing to do.
            isUpdate = buildSchemeFilter(modelId, bizModelBean, epbsModelCache, basedataFormApListMeta, isUpdate);
            isUpdate = buildCommonFilter(modelId, bizModelBean, epbsModelCache, basedataFormApListMeta, isUpdate);
            return isUpdate;
        }
        // There is no list metadata yet, so a complete template is built and a change is always
        // reported.
        createNewListMetaTemplate(formMeta, title, modelId, bizModelBean, basedataFormAp);
        return true;
    }

    /**
     * Computes the keys the common filter should hold, which cover only fields whose dimension
     * lies in the model's domain. It compares them with the keys recovered from existing
     * CommonFilterColumnAp ids and returns true if it rebuilt the columns, otherwise the incoming
     * isUpdate.
     */
    private static boolean buildCommonFilter(Long modelId, BizModelBean bizModelBean, EpbsModelCache epbsModelCache, FormMetadata basedataFormApListMeta, boolean isUpdate) {
        BizModelDomainBean domainBean = bizModelBean.getDomainBean();
        Set<Long> dimensionIds = domainBean.getDimensions();
        Set<String> dimensionNumberSet ;
        // In a multi-valued, non-extended model, filter keys come from dimension short numbers
        // rather than field numbers, and only for fields whose dimension lies in the domain. This
        // matches how buildCommonFilterColumns and genMuit name these fields.
        if (bizModelBean.isMultiAndNotExtModel()) {
            // The keys are collected into a set, so order and repeated dimensions do not affect
            // the comparison below.
            dimensionNumberSet = bizModelBean.getBizModelFieldMap().values().stream()
                    .map(BizModelFieldBean::getDimensionId).filter(dimensionIds::contains).map(dimensionId -> {
                DimensionBean dimension = epbsModelCache.getDimensionById(dimensionId);
                // From and Route dimensions map to null and are then dropped by the nonNull
                // filter, matching the skip in buildCommonFilterColumns.
                if (!isFormEntityOrRouteDim((dimension))) {
                    return dimension.getShortNumber().toLowerCase(Locale.ENGLISH);
                }
                return null;
            }).filter(Objects::nonNull).collect(Collectors.toSet());
        } else {
            // Unlike the multi-valued branch, the key here is the field's own number, not its
            // dimension's short number.
            dimensionNumberSet = bizModelBean.getBizModelDimCollection().stream()
                    .map(item -> (BizModelFieldBean) item)
                    .filter(field -> {
                        // 这里只是取维度字段和业务维度字段
                        // 判断字段维度是否在模型包括的维度域中
                        return BizModelCreateTypeEnum.BUSINESSDIM.getValue().equals(field.getCreateType())
                                && IDUtils.isNotNull(field.getDimensionId())
                                && dimensionIds.contains(field.getDimensionId());
                    }).filter(field -> !isFormEntityOrRouteDim(epbsModelCache.getDimensionById(field.getDimensionId())))
                    .map(field -> field.getNumber().toLowerCase(Locale.ENGLISH))
                    .collect(Collectors.toSet());
        }

        // Existing keys are recovered by removing the prefix from each common column id. Ids no
        // longer than the prefix, and columns whose field name contains ".number", are ignored, so
        // they neither satisfy nor break the match. For example, "commonfilterorg" yields "org".
        Set<String> commonNumberSet = basedataFormApListMeta.getItems().stream().filter(item -> item instanceof CommonFilterColumnAp)
                .filter(item -> item.getId() != null
                        && item.getId().length() > COMMON_ID_PREFIX.length())
                .filter(item -> !((CommonFilterColumnAp)item).getFieldName().contains(".number"))
                .map(item -> item.getId().substring(COMMON_ID_PREFIX.length())).collect(Collectors.toSet());
        // Any missing, extra or renamed key triggers a full rebuild rather than a patch. Set
        // equality ignores order.
        if (!dimensionNumberSet.equals(commonNumberSet)) {
            // Every common column is removed, including any ".number" columns ignored above, so
            // that re-adding cannot duplicate ids.
            basedataFormApListMeta.getItems().removeIf(item -> (item instanceof CommonFilterColumnAp));
            buildCommonFilterColumns(basedataFormApListMeta, modelId, bizModelBean);
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Works like buildCommonFilter for scheme filter columns, but with no domain restriction:
     * every model field is a candidate except those on From or Route dimensions.
     */
    private static boolean buildSchemeFilter(Long modelId, BizModelBean bizModelBean, EpbsModelCache epbsModelCache, FormMetadata basedataFormApListMeta, boolean isUpdate) {
        Set<String> bizModelNumberSet = new HashSet<>(16);
        if (bizModelBean.isMultiAndNotExtModel()) {
            // In the multi-valued branch every field in the map contributes its dimension's short
            // number, with no domain check.
            bizModelBean.getBizModelFieldMap().forEach((id, field) -> {
                DimensionBean dim = epbsModelCache.getDimensionById(field.getDimensionId());
                if (!isFormEntityOrRouteDim(dim)) {
                    String number = dim.getShortNumber().toLowerCase(Locale.ENGLISH);
                    bizModelNumberSet.add(number);
                }
            });
        } else {
            // Fields that are not dimension-linked, or have no dimension, are always kept.
            // Dimension-linked fields are kept unless their dimension is From or Route.
            bizModelBean.getBizModelDimCollection().forEach(item -> {
                BizModelFieldBean field = (BizModelFieldBean) item;
                String number = field.getNumber().toLowerCase(Locale.ENGLISH);
                // A DIMLIB or MODEL relation marks the field as dimension-linked. The same test
                // appears in buildSchemeFilterColumns and genRelation.
                boolean isDimension = field.getRelationType() == RelationTypeEnum.DIMLIB || RelationTypeEnum.MODEL == field.getRelationType();
                if (isDimension && IDUtils.isNotNull(field.getDimensionId())) {
                    DimensionBean dim = epbsModelCache.getDimensionById(field.getDimensionId());
                    if (!isFormEntityOrRouteDim(dim)) {
                        bizModelNumberSet.add(number);
                    }
                } else {
                    bizModelNumberSet.add(number);
                }
            });
        }

        // Keys are recovered from scheme column ids in the same way as for common columns,
        // ignoring ".number" field names and ids no longer than the prefix.
        Set<String> schemeNumberSet = basedataFormApListMeta.getItems().stream().filter(item -> item instanceof SchemeFilterColumnAp)
                .filter(item -> item.getId() != null
                        && item.getId().length() > SCHEME_ID_PREFIX.length())
                .filter(item -> !((SchemeFilterColumnAp)item).getFieldName().contains(".number"))
                .map(item -> item.getId().substring(SCHEME_ID_PREFIX.length())).collect(Collectors.toSet());
        if (!bizModelNumberSet.equals(schemeNumberSet)) {
            // All scheme columns go before the rebuild, so that stale and new columns never
            // coexist.
            basedataFormApListMeta.getItems().removeIf(item -> (item instanceof SchemeFilterColumnAp));
            buildSchemeFilterColumns(basedataFormApListMeta, modelId, bizModelBean);
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Creates a new list FormMetadata and attaches it to the basedata form. The controls are
     * linked only by parent-id strings: "subformdesigner" parents the filter container, toolbar
     * and bill list; "_FilterContainer_" parents the fast search, filter grid and scheme filter
     * views; "_BillList_" parents the grid and qing views; "gridview" parents the sequence column.
     */
    private static void createNewListMetaTemplate(FormMetadata formMeta, LocaleString title, Long modelId, BizModelBean bizModelBean, BasedataFormAp basedataFormAp) {
        FormMetadata listMeta = new FormMetadata();
        listMeta.setId(DB.genStringId(""));
        listMeta.setKey("subformdesigner");
        listMeta.setModelType("BillListCardViewModel");
        listMeta.setBizappId(formMeta.getBizappId());
        listMeta.setName(title);
        basedataFormAp.setListMeta(listMeta);

        ListFormAp listFormAp = new ListFormAp();
        listFormAp.setId(DB.genStringId(""));
        listFormAp.setKey("subformdesigner");
        // The list form language is fixed to zh_CN, as are the languages of the localized names
        // created below.
        listFormAp.setLanguage(Lang.zh_CN.toString());
        listFormAp.setAlignItems("stretch");
        listFormAp.setLockStyle(2);
        listFormAp.setPkId("2NQBZU//++MS");
        listFormAp.setDirection("column");
        listFormAp.setWrap(false);
        listFormAp.setName(formMeta.getName());
        listMeta.getItems().add((ControlAp) listFormAp);

        FilterContainerAp filterContainerAp  = new FilterContainerAp ();
        // This id is reused verbatim as the parentId of the three filter views below, so renaming
        // it means changing those references too.
        filterContainerAp.setId("_FilterContainer_");
        filterContainerAp.setKey("_FilterContainer_");
        filterContainerAp.setGrow(0);
        // The container is created expanded, so a later buildListMetaTemplate call has no need to
        // flip it.
        filterContainerAp.setDefCollapse(false);
        filterContainerAp.setParentId("subformdesigner");
        listMeta.getItems().add((ControlAp) filterContainerAp);

        FastSearchGridViewAp fastSearchGridViewAp = new FastSearchGridViewAp();
        fastSearchGridViewAp.setId("fastsearchgridview");
        fastSearchGridViewAp.setKey("fastsearchgridview");
        fastSearchGridViewAp.setParentId("_FilterContainer_");
        fastSearchGridViewAp.setName(new LocaleString("fastsearchgridview"));
        listMeta.getItems().add((ControlAp) fastSearchGridViewAp);

        FilterGridViewAp filterGridViewAp = new FilterGridViewAp();
        // "filtergridview" is also the parent id hard-coded in createCommonFilterColumn.
        filterGridViewAp.setId("filtergridview");
        filterGridViewAp.setKey("filtergridview");
        filterGridViewAp.setParentId("_FilterContainer_");
        filterGridViewAp.setName(new LocaleString("filtergridview"));
        listMeta.getItems().add((ControlAp) filterGridViewAp);

        // Common filter columns are appended right after the filter grid view they belong to.
        buildCommonFilterColumns(listMeta, modelId, bizModelBean);

        SchemeFilterViewAp schemeFilterViewAp = new SchemeFilterViewAp();
        // "schemefilterview" is also the parent id hard-coded in createSchemeFilterColumn.
        schemeFilterViewAp.setId("schemefilterview");
        schemeFilterViewAp.setKey("schemefilterview");
        schemeFilterViewAp.setParentId("_FilterContainer_");
        schemeFilterViewAp.setName(new LocaleString("schemefilterview"));
        listMeta.getItems().add((ControlAp) schemeFilterViewAp);

        // Scheme columns follow the same selection rules that buildSchemeFilter later compares
        // against, so a fresh template matches on the next sync.
        buildSchemeFilterColumns(listMeta, modelId, bizModelBean);

        ToolbarAp toolbarAp = new ToolbarAp();
        toolbarAp.setId("_toolbar_");
        toolbarAp.setKey("_toolbar_");
        toolbarAp.setParentId("subformdesigner");
        toolbarAp.setName(new LocaleString("_toolbar_"));
        listMeta.getItems().add((ControlAp) toolbarAp);

        BillListAp billListAp = new BillListAp();
        billListAp.setId("_BillList_");
        billListAp.setKey("_BillList_");
        billListAp.setQueryType("1");
        // The bill list is bound to the form's own entity, so it lists that entity's records.
        billListAp.setEntityId(formMeta.getEntityId());
        billListAp.setParentId("subformdesigner");
        billListAp.setName(formMeta.getName());
        listMeta.getItems().add((ControlAp) billListAp);

        // The row-number column reads the "fseq" list field and is parented to the grid view
        // defined just after it; only the parent id ties them together.
        ListColumnAp seqCol = new ListColumnAp();
        seqCol.setId(DB.genStringId(""));
        seqCol.setKey("listcolumnap");
        seqCol.setListFieldId("fseq");
        seqCol.setColumnOrderAndFilter("1");
        seqCol.setSeqColumnType("EntitySeq");
        seqCol.setOrder("NotOrder");
        // The caption comes from a localized resource string and is stored under the zh_CN
        // language.
        seqCol.setName(new LocaleString(Lang.zh_CN.toString(), ResManager.loadKDString("序号", "BizModelMetaDataHelper_1", "epm-epbs-common")));
        seqCol.setParentId("gridview");
        listMeta.getItems().add((ControlAp) seqCol);

        ListGridViewAp listGridViewAp = new ListGridViewAp();
        listGridViewAp.setId("gridview");
        listGridViewAp.setKey("gridview");
        listGridViewAp.setParentId("_BillList_");
        listGridViewAp.setName(new LocaleString(Lang.zh_CN.toString(), ResManager.loadKDString("表格视图", "BizModelMetaDataHelper_2", "epm-epbs-common")));
        listMeta.getItems().add((ControlAp) listGridViewAp);

        // Qing view shares the bill list parent with the grid view; its visibility is set to
        // "default".
        QingViewAp qingViewAp = new QingViewAp();
        qingViewAp.setVisible("default");
        qingViewAp.setId("qingview");
        qingViewAp.setKey("qingview");
        qingViewAp.setParentId("_BillList_");
        qingViewAp.setName(new LocaleString(Lang.zh_CN.toString(), ResManager.loadKDString("轻分析视图", "BizModelMetaDataHelper_3", "epm-epbs-common")));
        listMeta.getItems().add((ControlAp) qingViewAp);
    }

    /**
     * Adds one BasedataField per entry in the field map. Each is keyed by the lowercased short
     * number of its dimension and uses that dimension type's member tree model. Unlike the filter
     * builders, it does not skip From or Route dimensions. For example, short number "ENT" gives
     * key "ent" and builder argument "fent", matching filter ids ending in "ent".
     */
    public static void genMuit(Long modelId, BizModelBean bizModelBean, CustomizedFormBuilder builder) {
        EpbsModelCache epbsModelCache = EpbsModelCacheHelper.get(modelId);
        bizModelBean.getBizModelFieldMap().forEach((id, field) -> {
            // 获取字段对应的维度，构建基础资料型字段，设置维度档案后，已经与多值的关系类似
            DimensionBean dim = epbsModelCache.getDimensionById(field.getDimensionId());
            String number = dim.getShortNumber().toLowerCase(Locale.ENGLISH);
            // 设置维度基础资料
            builder.addEntityField(BasedataField.class, null, number, dim.getNameString(),
                    "f" + number, dim.getDimType().getMemberTreemodel());
        });
    }

    /**
     * 生成关联字段
     */
    public static void genRelation(Long modelId, BizModelBean bizModelBean, CustomizedFormBuilder builder) {
        // Picks a field class for each field in the dimension collection. NOTHING relations are
        // typed by data type; DIMLIB and MODEL relations become BasedataField; any other relation
        // becomes a text field. Keys are lowercased field numbers, matching the non-multi filter
        // keys.
        EpbsModelCache epbsModelCache = EpbsModelCacheHelper.get(modelId);
        bizModelBean.getBizModelDimCollection().forEach(item -> {
            BizModelFieldBean field = (BizModelFieldBean) item;
            String number = field.getNumber().toLowerCase(Locale.ENGLISH);

            // 普通字段
            if (RelationTypeEnum.NOTHING == field.getRelationType()) {
                // INTEGER maps to IntegerField, LONG to BigIntField, DATETIME to DateTimeField,
                // and CURRENCY, RATIO or NUMBER to DecimalField. Every other data type falls
                // through to TextField.
                BizModelErDataTypeEnum erTypeEnum = field.getDataType();
                if (erTypeEnum == BizModelErDataTypeEnum.INTEGER) {
                    builder.addEntityField(IntegerField.class, null, number, field.getNameString(),
                            "f" + number, null);
                } else if (erTypeEnum == BizModelErDataTypeEnum.LONG) {
                    builder.addEntityField(BigIntField.class, null, number, field.getNameString(),
                            "f" + number, null);
                } else if (erTypeEnum == BizModelErDataTypeEnum.DATETIME) {
                    builder.addEntityField(DateTimeField.class, null, number, field.getNameString(),
                            "f" + number, null);
                } else if(erTypeEnum == BizModelErDataTypeEnum.CURRENCY
                        || erTypeEnum == BizModelErDataTypeEnum.RATIO
                        || erTypeEnum == BizModelErDataTypeEnum.NUMBER) {
                    builder.addEntityField(DecimalField.class, null, number, field.getNameString(),
                            "f" + number, null);
                } else {
                    builder.addEntityField(TextField.class, null, number, field.getNameString(),
                            "f" + number, null);
                }
            } else if (field.getRelationType() == RelationTypeEnum.DIMLIB || RelationTypeEnum.MODEL == field.getRelationType()) {
                // 关联的是维度字段
                // 关联的是基础资料类型
                Long dimensionId = field.getDimensionId();
                // The basedata field is bound to the member tree model of the dimension's type, so
                // its values are drawn from that dimension's members.
                builder.addEntityField(BasedataField.class, null, number, field.getNameString(),
                        "f" + number, epbsModelCache.getDimensionById(dimensionId).getDimType().getMemberTreemodel());
            } else {
                // 默认用文本
                builder.addEntityField(TextField.class, null, number, field.getNameString(),
                        "f" + number, null);
            }
        });
    }

    /**
     * Appends one scheme column per field kept by the same rules as buildSchemeFilter, so the next
     * comparison finds the key sets equal. In the multi-valued branch the caption is the
     * dimension's name and every column filters on "<key>.name".
     */
    private static void buildSchemeFilterColumns(FormMetadata listMeta, Long modelId, BizModelBean bizModelBean) {
        if (bizModelBean.isMultiAndNotExtModel()) {
            bizModelBean.getBizModelFieldMap().forEach((id, field) -> {
                // The cache is looked up again for each field rather than passed in.
                DimensionBean dim = EpbsModelCacheHelper.get(modelId).getDimensionById(field.getDimensionId());
                if (!isFormEntityOrRouteDim(dim)) {
                    String number = dim.getShortNumber().toLowerCase(Locale.ENGLISH);
                    listMeta.getItems().add(createSchemeFilterColumn(number, dim.getNameString(), true));
                }
            });
        } else {
            bizModelBean.getBizModelDimCollection().forEach(item -> {
                BizModelFieldBean field = (BizModelFieldBean) item;
                String number = field.getNumber().toLowerCase(Locale.ENGLISH);
                boolean isDimension = field.getRelationType() == RelationTypeEnum.DIMLIB || RelationTypeEnum.MODEL == field.getRelationType();
                if (isDimension && IDUtils.isNotNull(field.getDimensionId())) {
                    DimensionBean dim = EpbsModelCacheHelper.get(modelId).getDimensionById(field.getDimensionId());
                    if (!isFormEntityOrRouteDim(dim)) {
                        listMeta.getItems().add(createSchemeFilterColumn(number, field.getNameString(), true));
                    }
                } else {
                    // The isDimension value is passed through, so a dimension-linked field without
                    // a dimension id still gets a "<key>.name" field name. Only fields with no
                    // dimension relation get the bare key.
                    listMeta.getItems().add(createSchemeFilterColumn(number, field.getNameString(), isDimension));
                }
            });
        }
    }

    /**
     * Appends one common column per field whose dimension is in the model's domain, skipping From
     * and Route dimensions. In the non-multi branch only BUSINESSDIM fields qualify.
     */
    private static void buildCommonFilterColumns(FormMetadata listMeta, Long modelId, BizModelBean bizModelBean) {
        // 这里只是取维度字段和业务维度字段
        // 1.取维度域维度
        BizModelDomainBean domainBean = bizModelBean.getDomainBean();
        Set<Long> dimensionIds = domainBean.getDimensions();

        if (bizModelBean.isMultiAndNotExtModel()) {
            bizModelBean.getBizModelFieldMap().forEach((id, field) -> {
                // The domain check applies here in the multi-valued branch;
                // buildSchemeFilterColumns has no equivalent.
                if (dimensionIds.contains(field.getDimensionId())) {
                    DimensionBean dim = EpbsModelCacheHelper.get(modelId).getDimensionById(field.getDimensionId());
                if (!isFormEntityOrRouteDim(dim)) {
                    String number = dim.getShortNumber().toLowerCase(Locale.ENGLISH);
                    listMeta.getItems().add(createCommonFilterColumn(number, dim.getNameString(), true));
                }
                }
            });
        } else {
            bizModelBean.getBizModelDimCollection().forEach(item -> {
                BizModelFieldBean field = (BizModelFieldBean) item;
                // 判断字段维度是否在模型包括的维度域中
                if (BizModelCreateTypeEnum.BUSINESSDIM.getValue().equals(field.getCreateType())
                        && IDUtils.isNotNull(field.getDimensionId()) && dimensionIds.contains(field.getDimensionId())) {
                    String number = field.getNumber().toLowerCase(Locale.ENGLISH);
                    boolean isDimension = field.getRelationType() == RelationTypeEnum.DIMLIB || RelationTypeEnum.MODEL == field.getRelationType();

                    // The dimension-id check here always passes because the outer condition
                    // already required it, so the choice depends only on the relation type.
                    if (isDimension && IDUtils.isNotNull(field.getDimensionId())) {
                        DimensionBean dim = EpbsModelCacheHelper.get(modelId).getDimensionById(field.getDimensionId());
                        if (!isFormEntityOrRouteDim(dim)) {
                            listMeta.getItems().add(createCommonFilterColumn(number, field.getNameString(), isDimension));
                        }
                    } else {
                        // A qualifying field with no dimension relation filters on its bare number
                        // rather than "<key>.name".
                        listMeta.getItems().add(createCommonFilterColumn(number, field.getNameString(), isDimension));
                    }

                }
            });
        }


    }

    /**
     * The id is the prefix plus the key, which buildSchemeFilter relies on to recover keys. For
     * example, number "org" with isDimension true gives id "schemefilterorg" and field name
     * "org.name"; with false, the field name is just "org".
     */
    public static SchemeFilterColumnAp createSchemeFilterColumn(String number, String name, boolean isDimension) {
        SchemeFilterColumnAp schemeFilterColumnAp = new SchemeFilterColumnAp();
        schemeFilterColumnAp.setId(SCHEME_ID_PREFIX + number);
        schemeFilterColumnAp.setFieldName(isDimension ? number + ".name" : number);
        schemeFilterColumnAp.setKey("schemefiltercolumnap");
        schemeFilterColumnAp.setParentId("schemefilterview");
        // The display name is produced by formatting a localized resource with the supplied name
        // as its single argument.
        LocaleString displayName = new LocaleString(ResManager.loadKDString("%s", "BizModelMetaDataHelper_5",
                "epm-epbs-common", new Object[] { name }));
        schemeFilterColumnAp.setName(displayName);
        return schemeFilterColumnAp;
    }

    /**
     * Mirrors createSchemeFilterColumn, but uses the common prefix, its own control key and the
     * "filtergridview" parent. For example, "org" gives id "commonfilterorg".
     */
    private static CommonFilterColumnAp createCommonFilterColumn(String number, String name, boolean isDimension) {
        CommonFilterColumnAp commonFilterColumnAp = new CommonFilterColumnAp();
        commonFilterColumnAp.setId(COMMON_ID_PREFIX + number);
        commonFilterColumnAp.setFieldName(isDimension ? number + ".name" : number);
        commonFilterColumnAp.setKey("commonbasedatafiltercolum");
        commonFilterColumnAp.setParentId("filtergridview");
        LocaleString displayName = new LocaleString(ResManager.loadKDString("%s", "BizModelMetaDataHelper_5",
                "epm-epbs-common", new Object[] { name }));
        commonFilterColumnAp.setName(displayName);
        return commonFilterColumnAp;
    }

    /**
     * Returns true only for dimensions whose type is From or Route. A null bean or null dimension
     * type yields false, so every caller keeps such a dimension.
     */
    public static boolean isFormEntityOrRouteDim(DimensionBean dimBean) {
        if (dimBean == null || dimBean.getDimType() == null) {
            return false;
        }
        DimTypeEnum dimTypeEnum = dimBean.getDimType().getDimTypeEnum();
        return dimTypeEnum == DimTypeEnum.From || dimTypeEnum == DimTypeEnum.Route;
    }

}
