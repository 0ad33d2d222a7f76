/*
 * Builds and changes a pair of form metadata and entity metadata objects, then publishes them and
 * creates their database tables. An instance is either filled by loadFormModelMeta from stored
 * metadata, or set up through its setters and then given new metadata by createNewMetadata. The
 * add methods then append entry entities, fields, their controls, plugins and operations to both
 * metadata trees, linking each control to its model element by a shared id. deployMetadata
 * serializes and publishes the result, deployCreateTable creates one table per entity, and
 * deleteCustomizedForm removes a published form by its number.
 */
package kd.epm.epbs.common.form;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.Uuid8;
import kd.bos.designer.dao.DesignerData;
import kd.bos.designer.dao.FormTemplateFactory;
import kd.bos.designer.dao.IFormTemplate;
import kd.bos.entity.ISVInfo;
import kd.bos.exception.KDBizException;
import kd.bos.isv.ISVService;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.dao.AlterTableUtil;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.ShardingUtil;
import kd.bos.metadata.deploy.DeployMetadata;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.AppReader;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.operation.Operation;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.util.Pair;

import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Holds the working metadata and the settings used to build it; each setter only stores its value,
 * except setFormModelType, setBizAppNum and setBizUnitNum, which also look up or derive other
 * fields.
 */
public class CustomizedFormBuilder {

    /**
     * 表单模板
     **/
    protected IFormTemplate formTemplate;
    /**
     * 动态表单模型ID
     **/
    protected String formNumber;
    /**
     * 名称
     **/
    protected String formName;
    /**
     * 表单元数据对象
     **/
    protected FormMetadata formMeta;
    /**
     * 实体元数据对象
     **/
    protected EntityMetadata entityMeta;
    /**
     * 实体元数据的根节点
     **/
    protected MainEntity mainEntity;
    /**
     * 表单ID
     **/
    protected String entityMetaId;
    /**
     * 表单模型
     **/
    protected String formModelType;
    /**
     * main表的dbroute（动态表单复用）
     **/
    protected String dbRoute;
    /**
     * 是否个性化开发(自研)
     **/
    protected boolean isDeveloper;
    /**
     * 业务应用ID(未在BOS运行时注册前该字段无值)
     **/
    protected String bizAppId;
    /**
     * 业务组织单元ID(未在BOS运行时注册前该字段无值)
     **/
    protected String bizUnitId;
    /**
     * 表名
     **/
    private String tableName;
    /**
     * 不为空则按照克隆生成自定义form
     **/
    protected String parentFormId;


    /**
     * 读取FormModel的元数据
     *
     * @param formNumber 动态表单编码
     */
    public static CustomizedFormBuilder loadFormModelMeta(String formNumber) {
        // Both metadata reads below use the same id, because the entity metadata and the form
        // metadata of one form are stored under one id.
        CustomizedFormBuilder formBuilder = new CustomizedFormBuilder();
        String metaId = MetadataDao.getIdByNumber(formNumber, MetaCategory.Entity);
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readMeta(metaId, MetaCategory.Entity);
        FormMetadata formMetadata = (FormMetadata) MetadataDao.readMeta(metaId, MetaCategory.Form);
        formBuilder.setEntityMetaId(metaId);
        formBuilder.setEntityMeta(entityMetadata);
        formBuilder.setFormMeta(formMetadata);
        formBuilder.setMainEntity(entityMetadata.getRootEntity());
        // setBizAppNum turns the app number into bizAppId and also loads that app's dbroute, so
        // this single call fills two fields.
        formBuilder.setBizAppNum(entityMetadata.getBizappNumber());
        formBuilder.setBizUnitId(MetadataDao.getUnitIdFromUnitrel(metaId));
        formBuilder.setParentFormId(entityMetadata.getParentId());
        formBuilder.setFormNumber(formNumber);
        formBuilder.setFormName(entityMetadata.getName().getLocaleValue());
        // setFormModelType also creates the form template for this model type, which
        // buildFormDesignerDataMap needs later to serialize the metadata.
        formBuilder.setFormModelType(formMetadata.getModelType());
        formBuilder.setDeveloper(false);
        formBuilder.setTableName(entityMetadata.getRootEntity().getTableName());
        //绑定表单元数据和实体元数据
        formMetadata.bindEntityMetadata(entityMetadata);
        return formBuilder;
    }

    /**
     * 通过formmodeltype 创建一个空的元数据
     */
    public void createNewMetadata() {
        // Callers must first set formName, formNumber, formModelType, bizAppId, bizUnitId,
        // tableName and dbRoute, since all of them are copied into the new metadata below.
        LocaleString defaultName = new LocaleString(formName);
        // With a parent form id the blank metadata is created as a child of that form through
        // DesignerData; otherwise it comes from the template chosen by setFormModelType.
        if (StringUtils.isNotEmpty(this.parentFormId)) {
            Map<String, Object> parameters = new HashMap<>();
            // 表单元数据模型类型 bill,list,base,entry
            parameters.put("modelType", this.formModelType);
            // 名称
            parameters.put("name", new LocaleString(this.formName));
            // 父类型
            parameters.put("parentId", this.parentFormId);
            // 业务应用
            parameters.put("bizappid", this.bizAppId);
            // 业务单元
            parameters.put("bizunitid", this.bizUnitId);
            parameters.put("devType", "0");
            // The entity metadata is taken from the created form metadata so that both objects
            // belong to the same blank pair.
            this.formMeta = new DesignerData().createBlankMetadata(parameters);
            this.entityMeta = this.formMeta.getEntityMetadata();
        } else {
            this.formMeta = this.getFormTemplate().getFormMetadata();
            this.entityMeta = this.getFormTemplate().getEntityMetadata();
        }
        // Metadata cannot be built without a registered developer id, because that id is stamped
        // into the form as its isv value below.
        ISVInfo isvInfo = ISVService.getISVInfo();
        if (StringUtils.isEmpty(isvInfo.getId())) {
            throw new KDBizException(ResManager.loadKDString("请检查是否注册金蝶开发商，" +
                    "可参考资料https://developer.kingdee.com/knowledge/419127002101266176?productLineId=29&isKnowledge=2&lang=zh-CN。",
                    "CustomizedFormBuilder_5", "epm-epbs-common"));
        }
        // getEntityMetaId generates a short uuid if none was set, and that one id is then reused
        // for the form, the entity metadata, the main entity and the form's entity id.
        this.formMeta.setId(this.getEntityMetaId());
        this.formMeta.setBizappId(this.bizAppId);//应用
        this.formMeta.setKey(this.formNumber);
        this.formMeta.setName(defaultName);
        this.formMeta.setIsv(ISVService.getISVInfo().getId());
        this.formMeta.setDevType("0");
        this.entityMeta.setBizappId(this.bizAppId);
        this.entityMeta.setEnabled(true);// 启用
        this.entityMeta.setId(this.formMeta.getId()); //id和form表id一样
        this.entityMeta.setName(defaultName);//名称
        // The root entity is only known once the entity metadata exists, so mainEntity is
        // refreshed here and given the form number as key and the configured table and route.
        this.mainEntity = this.entityMeta.getRootEntity();
        mainEntity.setId(this.entityMeta.getId());
        mainEntity.setKey(this.formNumber);
        mainEntity.setdbRoute(this.dbRoute);
        mainEntity.setTableName(this.tableName);
        mainEntity.setName(defaultName);
        mainEntity.setParentId(this.entityMeta.getParentId());
        this.formMeta.setEntityId(this.formMeta.getId());//entityid和id一样
        // Indexes are rebuilt after all ids and keys change, and binding is done last so the form
        // refers to the finished entity metadata.
        this.formMeta.createIndex(true);
        this.entityMeta.createIndex(true);
        this.formMeta.bindEntityMetadata(this.entityMeta);
    }

    /**
     * Marks every given element as inherited; a list with no elements changes nothing.
     */
    private void setInheritFlag(List<? extends AbstractElement> els) {
        for (AbstractElement el : els) {
            el.setInherit(true);
        }
    }

    /**
     * Adds an entry entity and its grid control, both under the form's root control; returns null
     * and changes nothing when an entity item with the same key already exists.
     */
    @SuppressWarnings("unchecked")
    public Pair<EntryAp, EntryEntity> addEntryEntity(String entryEntityKey, String entryEntityName, String tableName) {
        if (getEntityMeta().getItems().stream().noneMatch(p -> p.getKey().equals(entryEntityKey))) {
            EntryEntity entryEntity = new EntryEntity();
            entryEntity.setKey(entryEntityKey);
            entryEntity.setName(new LocaleString(entryEntityName));
            entryEntity.setEntryPkFieldName("FEntryID");
            entryEntity.setEntryMustInput(false);
            // A new short uuid is used as the entry id, and the control below reuses it so that
            // getControl(key).getId() leads back to this entry through getEntryById.
            entryEntity.setId(Uuid8.generateShortUuid());
            // getFormRootAp returns null when no form metadata is loaded, so this method needs
            // createNewMetadata or loadFormModelMeta to have run first.
            entryEntity.setParentId(getFormRootAp().getId());
            entryEntity.setTableName(tableName);
            entryEntity.setEntityMetadata(getEntityMeta());

            EntryAp ap = new EntryAp();
            ap.setEntryId(entryEntity.getId());
            ap.setId(entryEntity.getId());
            ap.setKey(entryEntityKey);
            ap.setName(entryEntity.getName());
            ap.setParentId(entryEntity.getParentId());
            // The new control's index is the count of form items before it is added; for example
            // with 5 existing items it gets index 5 and becomes the sixth item.
            ap.setIndex(this.formMeta != null && this.formMeta.getItems() != null ? formMeta.getItems().size() : 0);

            getEntityMeta().getItems().add(entryEntity);
            getFormMeta().getItems().add(ap);

            return Pair.onePair(ap, entryEntity);
        }
        return null;
    }

    /**
     * Adds a field to an existing entry entity and a control for it in the entry grid, reusing the
     * field or control when one with that key or id already exists.
     */
    @SuppressWarnings("unchecked")
    public Pair<FieldAp, Field> addEntryEntityField(Class<? extends Field> fieldTypeClass, String parentEntryEntityKey,
                                                    String fieldKey, String name, String alias, String basePropEntityName) {
        // 单据体
        ControlAp<?> entryEntityCtrol = this.getControl(parentEntryEntityKey);
        // The entry is found in two steps, first its control by key and then the entity by that
        // control's id, so each step can fail on its own and both raise the same error.
        if (entryEntityCtrol == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("单据体%s不存在。", "CustomizedFormBuilder_1", "epm-epbs-common"), parentEntryEntityKey));
        }
        // 单据体ID
        EntryEntity entryEntity = getEntityMeta().getEntryById(entryEntityCtrol.getId());
        if (entryEntity == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("单据体%s不存在。", "CustomizedFormBuilder_1", "epm-epbs-common"), parentEntryEntityKey));
        }
        // Keys are lowercased with the English locale, so "FAmount" and "famount" name the same
        // field whatever the server's default locale is.
        fieldKey = fieldKey.toLowerCase(Locale.ENGLISH);
        // 单据体增加 字段
        Field field = getEntityMeta().getFieldByKey(fieldKey);
        if (field == null) {
            field = buildField(fieldTypeClass, entryEntity.getId(), fieldKey, name, alias);
            // A base-data field is linked to its referenced entity only when a base entity number
            // is given, and then shows that entity's number and name.
            if (field instanceof BasedataField && StringUtils.isNotEmpty(basePropEntityName)) {
                ((BasedataField) field).setDisplayProp("number,name");
                ((BasedataField) field).setBaseEntityId(MetadataDao.getIdByNumber(basePropEntityName, MetaCategory.Entity));
            }
            // The field is added to the entry's own items and to the flat item list of the entity
            // metadata, so getFieldByKey finds it on the next call.
            entryEntity.getItems().add(field);
            getEntityMeta().getItems().add(field);
        }
        // buildField returns null when the field class cannot be instantiated, and this check
        // turns that case into a business error.
        if (field == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("字段“%s”不存在。", "CustomizedFormBuilder_2", "epm-epbs-common"), fieldKey));
        }
        // 单据体字段控件
        FieldAp item = (FieldAp) getFormMeta().getItem(field.getId());
        // Controls use the field id as their own id, so looking up the field id finds the control
        // made on an earlier call.
        if (item == null) {
            item = buildEntryFieldAp(field);
            item.setIndex(this.formMeta != null && this.formMeta.getItems() != null ? this.formMeta.getItems().size() : 0);
            getFormMeta().getItems().add(item);
        }
        return Pair.onePair(item, field);
    }

    /**
     * Adds a field to the main entity and a control for it, placed under the control named by
     * parentFieldKey or under the form's root control when that key is empty.
     */
    @SuppressWarnings("unchecked")
    public Pair<FieldAp, Field> addEntityField(Class<? extends Field> fieldTypeClass, String parentFieldKey,
                                               String fieldKey, String name, String alias, String basePropEntityName) {
        ControlAp<?> parentFieldCtrol = null;
        // The assignment inside the condition only runs for a non-empty key, so parentFieldCtrol
        // stays null when no parent key is given.
        if (StringUtils.isNotEmpty(parentFieldKey) && (parentFieldCtrol = getControl(parentFieldKey)) == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("父控件%s不存在。", "CustomizedFormBuilder_3", "epm-epbs-common"), parentFieldKey));
        }
        fieldKey = fieldKey.toLowerCase(Locale.ENGLISH);
        Field field = getEntityMeta().getFieldByKey(fieldKey);

        FieldAp fieldAp;
        // A new field gets both an entity item and a control; an existing field is returned with
        // the control already registered under its id.
        if (field == null) {
            field = buildField(fieldTypeClass, parentFieldCtrol == null ? null : parentFieldCtrol.getId(),
                    fieldKey, name, alias);
            if (field instanceof BasedataField && StringUtils.isNotEmpty(basePropEntityName)) {
                ((BasedataField) field).setDisplayProp("number,name");
                ((BasedataField) field).setBaseEntityId(MetadataDao.getIdByNumber(basePropEntityName, MetaCategory.Entity));
            }

            if (field == null) {
                throw new KDBizException(String.format(ResManager.loadKDString("字段“%s”不存在。", "CustomizedFormBuilder_2", "epm-epbs-common"), fieldKey));
            }
            getEntityMeta().getItems().add(field);
            fieldAp = buildFieldAp(field);
            // The index equals the number of form items before the add, the same rule as for entry
            // controls.
            fieldAp.setIndex(this.formMeta != null && this.formMeta.getItems() != null ? this.formMeta.getItems().size() : 0);
            getFormMeta().getItems().add(fieldAp);
        } else {
            fieldAp = (FieldAp) getFormMeta().getItem(field.getId());
        }
        return Pair.onePair(fieldAp, field);
    }

    /**
     * Creates a field of the given class with a fresh id, the lowercased key, the alias as
     * database column name and not-null set, parented to the given control or to the form root.
     */
    private Field buildField(Class<? extends Field> fieldTypeClass, String parentControlId, String fieldKey,
                             String name, String alias) {
        Field field;
        fieldKey = fieldKey.toLowerCase(Locale.ENGLISH);
        try {
            // Reflective creation needs an accessible no-argument constructor; any exception here
            // makes the method return null instead of throwing.
            field = fieldTypeClass.newInstance();
            // 字段是否允许为空
            field.setEnableNull(false);
            // 实体字段ID
            field.setId(Uuid8.generateShortUuid());
            // KEY
            field.setKey(fieldKey);
            // 数据库字段名称
            field.setFieldName(alias);
            // 字段名称
            field.setName(new LocaleString(name));
            // 父类ID
            field.setParentId(parentControlId == null ? getFormRootAp().getId() : parentControlId);
            field.setEntityMetadata(this.entityMeta);
        } catch (Exception ex) {
            field = null;
        }
        return field;
    }

    /**
     * Builds the main-entity control for a field, copying its id, key, name and parent so the
     * control and field stay matched by id.
     */
    private FieldAp buildFieldAp(Field field) {
        FieldAp fieldAp = new FieldAp();
        fieldAp.setId(field.getId());
        fieldAp.setFieldId(field.getId());
        fieldAp.setKey(field.getKey());
        fieldAp.setName(field.getName());
        fieldAp.setField(field);
        fieldAp.setParentId(field.getParentId());
        return fieldAp;
    }

    /**
     * Same as buildFieldAp but builds an entry-grid column control, used for fields inside entry
     * entities.
     */
    private EntryFieldAp buildEntryFieldAp(Field field) {
        EntryFieldAp fieldAp = new EntryFieldAp();
        fieldAp.setId(field.getId());
        fieldAp.setFieldId(field.getId());
        fieldAp.setKey(field.getKey());
        fieldAp.setName(field.getName());
        fieldAp.setField(field);
        fieldAp.setParentId(field.getParentId());
        return fieldAp;
    }

    /**
     * Registers a plugin class on the form's root control; plugins are appended, so calling twice
     * with one class name adds it twice.
     */
    public void addFormPlugin(String pluginName, boolean enable) {
        if (this.formMeta == null || this.formMeta.getRootAp() == null) {
            throw new IllegalArgumentException("FormMeta is Null and FormMeta Root Ap is Null!");
        }
        Plugin plg = new Plugin();
        // 插件业务实现类名
        plg.setClassName(pluginName);
        // 是否启用实现类
        plg.setEnabled(enable);
        // 将插件业务实现类，放入插件集合中
        this.getFormMeta().getRootAp().getPlugins().add(plg);
    }

    /**
     * Adds an operation with a fresh id and logging off to the root entity and returns it so the
     * caller can set further properties; keys are not checked for duplicates.
     */
    public Operation addOperation(String operationType, String operationKey, String operationName) {
        Operation op = new Operation();
        // 操作类型
        op.setOperationType(operationType);
        // KEY
        op.setKey(operationKey);
        // 操作名称
        op.setName(new LocaleString(operationName));
        // ID
        op.setId(Uuid8.generateShortUuid());
        // 操作是否执行日志
        op.setLogEnable(false);
        getEntityMeta().getRootEntity().getOperations().add(op);
        return op;
    }


    /**
     * 构成保存DesignerData的数据
     */
    public Map<String, Object> buildFormDesignerDataMap() {
        //创建索引
        getFormMeta().createIndex(true);
        // Indexes are rebuilt before serializing so the serialized metadata matches the items
        // added since the last rebuild.
        getEntityMeta().createIndex(true);
        // Builds the save data as a map of keys, both metadata trees serialized through the form
        // template, and the app and unit ids.
        Map<String, Object> resultMap = new HashMap<String, Object>(16);
        resultMap.put("id", getEntityMetaId());
        resultMap.put("caption", getFormName());
        resultMap.put("entitymeta", getFormTemplate().serializeToMap(getEntityMeta()));
        resultMap.put("formmeta", getFormTemplate().serializeToMap(getFormMeta()));
        resultMap.put("modelType", getFormModelType());
        resultMap.put("bizunitid", getBizUnitId());// 业务组织单元ID
        resultMap.put("bizappid", getBizAppId());// 业务应用ID
        resultMap.put("subSystem", 1);
        resultMap.put("isPC", Boolean.TRUE);
        resultMap.put("isDeveloper", isDeveloper());
        resultMap.put("devType", 0);
        resultMap.put("isv", ISVService.getISVInfo().getId());
        resultMap.put("enabled", true);
        // The app number is looked up from bizAppId, so bizAppId must be set before this map is
        // built.
        resultMap.put("appNum", MetadataDao.getAppNumberByAppId(getBizAppId()));
        return resultMap;
    }

    /**
     * 动态发布metadata
     */
    public void deployMetadata() {
        // Rebuilds indexes, wraps the designer data in a deploy request under the entity metadata
        // id, publishes it and then rebuilds the runtime metadata.
        getEntityMeta().createIndex(true);
        getFormMeta().createIndex(true);
        DeployMetadata deployMetadata = new DeployMetadata();
        deployMetadata.setBizappId(getBizAppId());
        deployMetadata.setBizunitId(getBizUnitId());
        deployMetadata.setBOSVersion("1.0.1");
        deployMetadata.setId(getEntityMetaId());
        deployMetadata.setVersion(0L);
        deployMetadata.setMultilanguage(false);
        // The design metadata list is produced from the same map as buildFormDesignerDataMap, so
        // publishing needs formTemplate set as well.
        deployMetadata.getDesignMetas().addAll(new DesignerData().getDesignerMeatadata(buildFormDesignerDataMap()));
        MetadataDao.deployMetadata(deployMetadata,getBizUnitId(),getBizAppId());
        // The runtime metadata is rebuilt only after the deploy call, so it is built from the
        // newly published design metadata.
        MetadataDao.rebuildRuntimeMetaById(getEntityMetaId());
    }

    /**
     * 动态创建物理表结构
     */
    public void deployCreateTable() {
        // getEntitys covers the main entity and its entry entities, so one table is created per
        // entity.
        List<Entity<?, ?>> entityList = getEntityMeta().getEntitys();
        EntityMetadata entityMeta = getEntityMeta();
        // The sharding flag is read once from the entity metadata and passed to every createTable
        // call.
        boolean useSharding = ShardingUtil.isUseSharding(entityMeta);
        AlterTableUtil util = new AlterTableUtil();
        // 通过反射调用AlterTableUtil的createTable逐个建表
        for (Entity<?, ?> entity : entityList) {
            try {
                // invokeMethod with forceAccess true reaches createTable even if it is not public.
                MethodUtils.invokeMethod(util, true, "createTable", new Object[]{entityMeta, entity, useSharding});
            } catch (Exception e) {
                // The first failure stops the loop and is rethrown unchecked, so tables created
                // for earlier entities stay in place.
                throw new RuntimeException(e);
            }
        }
    }

    public FormAp getFormRootAp() {
        return formMeta != null ? formMeta.getRootAp() : null;
    }

    public void setFormTemplate(IFormTemplate formTemplate) {
        this.formTemplate = formTemplate;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setFormMeta(FormMetadata formMeta) {
        this.formMeta = formMeta;
    }

    public void setEntityMeta(EntityMetadata entityMeta) {
        this.entityMeta = entityMeta;
    }

    public void setMainEntity(MainEntity mainEntity) {
        this.mainEntity = mainEntity;
    }

    public void setEntityMetaId(String entityMetaId) {
        this.entityMetaId = entityMetaId;
    }

    public void setFormModelType(String formModelType) {
        this.formModelType = formModelType;
        // The template is derived from the model type, so changing the type also replaces
        // formTemplate.
        this.formTemplate = FormTemplateFactory.createTemplate(formModelType);
    }

    public void setDbRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    public void setDeveloper(boolean developer) {
        isDeveloper = developer;
    }

    /**
     * Needs bizAppId to be set first, because the unit number is matched against the function
     * packets of that app.
     */
    public void setBizUnitNum(String bizUnitNum) {
        AppMetadata appMetadata = AppMetaServiceHelper.loadAppMetadataFromCacheById(this.getBizAppId(), false);
        // The number is compared case-insensitively; when no packet matches, get() throws
        // NoSuchElementException.
        setBizUnitId(appMetadata.getAppFunctionPackets().stream()
                .filter(p -> p.getNumber().equalsIgnoreCase(bizUnitNum)).findAny().get().getId());
    }

    public void setBizUnitId(String bizUnitId) {
        this.bizUnitId = bizUnitId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    public void setBizAppNum(String bizAppNum) {
        // The app number is turned into an app id, and the same id then loads the app record whose
        // dbroute is used for the main table.
        this.bizAppId = AppReader.getAppIdByNumber(bizAppNum);
        DynamicObject devApp = BusinessDataServiceHelper.loadSingle(this.getBizAppId(), "bos_devportal_bizapp");
        this.dbRoute = devApp.getString("dbroute");
    }

    public IFormTemplate getFormTemplate() {
        return formTemplate;
    }

    public String getFormNumber() {
        return formNumber;
    }

    public String getFormName() {
        return formName;
    }

    public FormMetadata getFormMeta() {
        return formMeta;
    }

    public EntityMetadata getEntityMeta() {
        return entityMeta;
    }

    public MainEntity getMainEntity() {
        return mainEntity;
    }

    /**
     * Creates the id on first read, so every later call, including createNewMetadata and the
     * deploy methods, sees the same value.
     */
    public String getEntityMetaId() {
        if (entityMetaId == null) {
            entityMetaId = Uuid8.generateShortUuid();
        }
        return entityMetaId;
    }

    public String getFormModelType() {
        return formModelType;
    }

    public String getDbRoute() {
        return dbRoute;
    }

    public boolean isDeveloper() {
        return isDeveloper;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public String getBizUnitId() {
        return bizUnitId;
    }

    public String getTableName() {
        return tableName;
    }

    public String getParentFormId() {
        return parentFormId;
    }

    /**
     * Finds a form item by exact key and stores the result in ThreadCache under the form
     * metadata's hash code plus the key, so a repeated lookup in the same thread can reuse it.
     */
    public ControlAp<?> getControl(String controlKey) {
        return ThreadCache.get(getFormMeta().hashCode() + "_" + controlKey,
                () -> (ControlAp<?>) this.getFormMeta().getItems().stream()
                        .filter(p -> controlKey.equals(p.getKey()))
                        .findAny().orElse(null));
    }

    /**
     * 获取列表列控件（不含序号列fseq）
     */
    public List<ControlAp<?>> getListColumnAp() {
        // Casts the root control to BillFormAp, so a form whose root control is another type
        // throws ClassCastException here.
        FormMetadata apListMeta = ((BillFormAp) getFormMeta().getRootAp()).getListMeta();
        List<ControlAp<?>> apList = null != apListMeta ? apListMeta.getItems() : Collections.emptyList();
        // Keeps only list column controls, dropping the one whose list field id is "fseq", and
        // returns an empty list when there is no list metadata.
        List<ControlAp<?>> columnAps = null != apList ?
                apList.stream()
                        .filter(b -> b instanceof ListColumnAp && !((ListColumnAp) b).getListFieldId().equals("fseq"))
                        .map(s -> (ListColumnAp) s)
                        .collect(Collectors.toList())
                : Collections.emptyList();
        return columnAps;
    }

    //删除自定义表单元数据，传递number
    public static void deleteCustomizedForm(String formNum) {
        // The number is turned into the metadata id, and the runtime metadata, the form metadata
        // and the sub runtime metadata of that id are then removed in that order.
        String metaId = MetadataDao.getIdByNumber(formNum, MetaCategory.Entity);
        MetadataDao.delRuntimeMeta(new String[]{metaId});
        MetadataDao.delFormMetadata(metaId);
        MetadataDao.clearSubRuntimeMeta(Collections.singletonList(metaId));
    }
}
