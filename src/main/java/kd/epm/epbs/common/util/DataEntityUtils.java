/*
 * Builds form fields at runtime and attaches them to a live data model and its container. Each add
 * method registers a property on the MainEntityType, or on the row type of the entry property
 * keyed by the container when the container is an EntryGrid, and then creates the matching edit
 * control bound to the given model and view. Reflection reaches members the entity API does not
 * expose: the type's private _properties collection, its setUnmodifiable method and each field's
 * createDynamicProperty factory. registerField2MainEntity is the general path and picks its
 * registration steps from the kind of property the loaded field produces.
 */
package kd.epm.epbs.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.OrgField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.util.ReflectionUtils;

/**
 * 向动态模型中注入F7字段
 */
public class DataEntityUtils {
	
	/**
	 * Removes prop straight from the type's private _properties collection, which bypasses any
	 * checks a public remove would make. If no such field exists anywhere in the class chain, or
	 * reading it fails, the type is left as it was.
	 */
	public static void removeMaimEntityInvalidataPropItem(DynamicObjectType type,DynamicProperty prop){
		Field field = getClassField(type.getClass(),"_properties");
		if(field==null){
			return;
		}
		ReflectionUtils.makeAccessible(field);
		try {
			@SuppressWarnings("unchecked")
			DynamicPropertyCollection properties = (DynamicPropertyCollection)field.get(type);
			properties.remove(prop);
		}catch (IllegalArgumentException | IllegalAccessException e) {
		}
	}
	
	/**
	 * Searches the declared fields of classz and then of each superclass in turn, so a private
	 * field inherited from a parent type is still found. The first match nearest the given class
	 * wins. Null means no class up to Object declares the name.
	 */
	public static Field getClassField(Class<?> classz, String fieldName) {
		Field f = null;
        for (Field field : classz.getDeclaredFields()) {
            if (fieldName.equals(field.getName())) {
                f = field;
                break;
            }
        }
        if (f == null && classz != Object.class) {
            f = getClassField(classz.getSuperclass(), fieldName);
        }
        return f;
	}
	
	/**
	 * 添加单条基础资料字段
	 *
	 * @param targContainer       添加的目标容器
	 * @param targetEntity        添加的MainEntityType
	 * @param f7key               注册的基础资料f7的key
	 * @param name                f7的名称，不传取基础资料名称
	 * @param model
	 */
	public static void addBasedataF7ToMainEntity(Container targContainer, MainEntityType targetEntity, String f7key, String name
			,String basedataEntity,IDataModel model,IFormView view) {
		// The reference and its companion id property are built before the entity is touched. The
		// id property is named f7key + "_id", so f7key "dept" gives "dept_id".
		BasedataProp basedataProp = new BasedataProp();
		basedataProp.setName(f7key);
		basedataProp.setBaseEntityId(basedataEntity);
		basedataProp.setDisplayProp("name"); // 显示属性
		basedataProp.setNumberProp("number");
		
		if(StringUtils.isNotEmpty(name)) {//如果不设置Name，会自动取基础资料的名称
			basedataProp.setDisplayName(new LocaleString(name)); // 名称
		}
		LongProp idprop = new LongProp();
		idprop.setName(f7key+"_id");
        //bgmd应用跳过ORM的校验
        if ("bgmd".equals(view.getFormShowParameter().getAppId())) {
            idprop.setDbIgnore(true);
        }
		
		basedataProp.setRefIdProp(idprop);//ORM层会从这个字段找 目标主模型字段被索引的字段_id
		basedataProp.setRefIdPropName(idprop.getName());
		// The property is added once and given its complex type, then taken out of _properties
		// again. The branch below decides where it finally lives: an EntryGrid target keeps it
		// only on the row type, and any other target gets it back on the main entity together with
		// the id property.
		targetEntity.addProperty(basedataProp);
		basedataProp.setComplexType(EntityMetadataCache.getDataEntityType(basedataEntity));
		removeMaimEntityInvalidataPropItem(targetEntity,basedataProp);
		// For an EntryGrid, the entity must hold an EntryProp under the grid's key, or the cast or
		// the lookup fails.
		if(targContainer instanceof EntryGrid){
			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(basedataProp);
			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(idprop);
		}else{
			targetEntity.addProperty(basedataProp);
			targetEntity.addProperty(idprop);
		}
		// The edit control uses the same key as the property. That shared key is how the view ties
		// the control to the field it just registered.
		BasedataEdit bsEdit = new BasedataEdit();
		bsEdit.setKey(f7key);
		bsEdit.setFieldKey(f7key);
		bsEdit.setModel(model);
		bsEdit.setView(view);
		bsEdit.setDisplayProp("name");
		targContainer.getItems().add(bsEdit);
	}
	
	/**
	 * 添加多条基础资料字段
	 * @param targContainer 添加的目标容器Group
	 * @param targetEntity MainEntityType
	 * @param f7key 注册的基础资料f7的key
	 */
	public static void addMultiBasedataF7ToMainEntity(Container targContainer, MainEntityType targetEntity, String f7key,String basedataEntity,IDataModel model,IFormView view) {
		/***********************注册多选基础资料F7*************************/
		DynamicObjectType originalType = EntityMetadataCache.getDataEntityType(basedataEntity);
		// The row type of the multi-select value copies the base entity's table alias. With no
		// alias it is marked dbIgnore and gets an empty route key, so only an aliased base entity
		// is mapped to storage.
		DynamicObjectType multiSelcType = new DynamicObjectType(f7key);
		multiSelcType.setAlias(originalType.getAlias());
		multiSelcType.setDbIgnore(StringUtils.isBlank(originalType.getAlias()));
		multiSelcType.setDBRouteKey(StringUtils.isNotBlank(originalType.getAlias())?originalType.getDBRouteKey():"");
		multiSelcType.setExtendName(basedataEntity);
		registerProperties(multiSelcType,basedataEntity);
		MulBasedataProp basedataProp = new MulBasedataProp(f7key,multiSelcType);
		basedataProp.setName(f7key);
		basedataProp.setBaseEntityId(basedataEntity);
		basedataProp.setDisplayProp("name"); // 显示属性
		// The unmodifiable flag is cleared on the entity and on its parent, if it has one, before
		// any property is added to either of them.
		makeUnmodifiable(targetEntity);
		if(targetEntity.getParent()!=null){
			makeUnmodifiable(targetEntity.getParent());
		}
		targetEntity.addProperty(basedataProp);
		removeMaimEntityInvalidataPropItem(targetEntity,basedataProp);
		if(targContainer instanceof EntryGrid) {
			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(basedataProp);
		}else {
			targetEntity.addProperty(basedataProp);
		}
		/***********************注册多选基础资料F7*************************/
		/***********************注册多选基础资料F7界面*************************/
		MulBasedataEdit bsEdit = new MulBasedataEdit();
		bsEdit.setKey(f7key);
		bsEdit.setFieldKey(f7key);
		bsEdit.setDisplayProp("name"); //组件表头显示属性设置
		bsEdit.setModel(model);
		bsEdit.setView(view);
		targContainer.getItems().add(bsEdit);
		/***********************注册多选基础资料F7界面*************************/
	}
	
	/**
	 * Calls the private setUnmodifiable(false) through reflection. Any failure is swallowed,
	 * including one from passing a dt that is not a DynamicObjectType, and the flag then stays as
	 * it was.
	 */
	private static void makeUnmodifiable(IDataEntityType dt){
		try {
			Method setUnmodifiable = DynamicObjectType.class.getDeclaredMethod("setUnmodifiable",boolean.class);
			ReflectionUtils.makeAccessible( setUnmodifiable);
			setUnmodifiable.invoke(dt,false);
		} catch (Exception e) {
		}
	}

	//注册多F7属性字段
	public static void registerProperties(DynamicObjectType type,String basedataEntity){
		// Each row of a multi-select value holds a long primary key "pkid" with alias "Fpkid",
		// plus a reference to one base-data record.
		String pkName = "pkid";
		DynamicSimpleProperty pkProp = new LongProp();
		pkProp.setName(pkName);
		pkProp.setPrimaryKey(true);
		pkProp.setAlias("F" + pkName);

		type.registerSimpleProperty(pkProp);


		// The reference property is dbIgnore and shares the alias FBasedataId with its id property
		// "fbasedataid_id". Only the id column carries stored data; the reference is resolved from
		// it through setRefIdPropName.
		BasedataProp baseProp = new BasedataProp();
		baseProp.setBaseEntityId(basedataEntity);
        baseProp.setAlias("FBasedataId");
		baseProp.setName("fbasedataid");
		baseProp.setDbIgnore(true);
		baseProp.setComplexType(EntityMetadataCache.getDataEntityType(basedataEntity));
		baseProp.setDisplayProp("name" + ","+"number");
		
		LongProp idprop = new LongProp();
		idprop.setName(baseProp.getName()+"_id");
		idprop.setAlias("FBasedataId");
		baseProp.setRefIdProp(idprop);
		baseProp.setRefIdPropName(idprop.getName());
		type.addProperty(baseProp);
		type.addProperty(idprop);
	}
	
	/**
	 * 注册复选框控件
	 *
	 * @param targContainer       添加的目标容器
	 * @param targetEntity        添加的MainEntityType
	 * @param key                复选框的key
	 */
	@Deprecated
	public static void addCheckBoxToMainEntity(Container targContainer, MainEntityType targetEntity,EntityMetadata entityMeta,String key,IDataModel model,IFormView view,boolean dbIgnore) {
		/***********************注册CheckBox属性*************************/
		BooleanProp booleanProp = new BooleanProp();
		booleanProp.setDbIgnore(dbIgnore);
		booleanProp.setName(key);
		targetEntity.addProperty(booleanProp);
		if(targContainer instanceof EntryGrid){
			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(booleanProp);
		}
		/***********************注册CheckBox表单控件*************************/
		FieldAp fieldAp = new FieldAp();
		fieldAp.setName(new LocaleString(key));
		fieldAp.setKey(key);
		CheckBoxField checkBoxField = new CheckBoxField();
		checkBoxField.setKey(key);
		// The metadata is optional. When it is given, the checkbox field is linked to it and
		// appended to its items; otherwise the control is built from a field with no entity
		// metadata.
		if(entityMeta!=null){
			checkBoxField.setEntityMetadata(entityMeta);
			entityMeta.getItems().add(checkBoxField);
		}
		fieldAp.setField(checkBoxField);
		Control control = fieldAp.buildRuntimeControl();
		control.setModel(model);
		control.setView(view);
		targContainer.getItems().add(control);
	}

	/**
	 * Callback that applies extra settings to a control of type T.
	 */
	public static interface IComponentMoreSetting<T>{
		
		void setting(T ctl);
	}
	
	/**
	 * Callback run after registerField2MainEntity has built and added the control. It receives the
	 * created property, the runtime control and its EntryFieldAp.
	 */
	public static interface IRegisterFieldHandle{
		void handleField(IFieldHandle fieldProp,Control control,EntryFieldAp entryFieldAp);
	}
	
	/**
	 * fieldName picks the field implementation through BosFieldLoader. basedataEntity is used by
	 * the base-data and multi-select branches, and specialProperties supplies "orgFunc" for
	 * organisation fields and "comboItems" for combo fields. Checked exceptions along the way are
	 * rethrown wrapped in a RuntimeException.
	 */
	public static void registerField2MainEntity(Container targContainer,String fieldName,String key,String basedataEntity,IDataModel model,IFormView view,EntityMetadata entityMeta,IRegisterFieldHandle handle,Map<String,Object> specialProperties) {
		kd.bos.metadata.entity.commonfield.Field<?> field = tryGetField(fieldName);
	    field.setKey(key);
		MainEntityType targetEntity = (MainEntityType)model.getDataEntityType();
		// Without metadata from the caller, the form metadata is looked up by the entity name, and
		// then the entity metadata by the form's entity id. Both are kept in ThreadCache, so
		// repeated calls in one thread read each only once.
		if(entityMeta == null) {//如果没有处理的话，就现场加载
			FormMetadata formMeta = (FormMetadata) ThreadCache.get("mainEntityTypeName:" + targetEntity.getName(), () -> {
				return MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(targetEntity.getName(), MetaCategory.Form),
						MetaCategory.Form);
			});
			entityMeta = (EntityMetadata) ThreadCache.get("entityId:" + formMeta.getEntityId(), () -> {
				return MetadataDao.readRuntimeMeta(formMeta.getEntityId(), MetaCategory.Entity);
			});
		}	
		field.setEntityMetadata(entityMeta);
		if(field instanceof OrgField) {//组织字段的Id设置为0
			field.setId("0");
		}
		// The key check comes after the field has been keyed and given its metadata. A second call
		// with the same key therefore still updates the field object but adds no property or
		// control.
		if(targetEntity.getProperties().containsKey(key)) {//已经存在则不用重复处理
			return;
		}
		try {
			// The field's class is loaded through the thread's context class loader. Its own
			// createDynamicProperty is then invoked to get the property this kind of field would
			// normally register.
			ClassLoader cons = Thread.currentThread().getContextClassLoader();
			Class clazz = cons.loadClass(field.getClass().getName());
			Method drivateMtd = clazz.getDeclaredMethod("createDynamicProperty");
			ReflectionUtils.makeAccessible(drivateMtd);
			IFieldHandle prop = (IFieldHandle)drivateMtd.invoke(field);
			// Only the first matching instanceof branch runs, so the order of these checks decides
			// how a property that matches more than one type is handled. A property matching none
			// is not registered, but its control is still built below.
			if(prop instanceof FieldProp){
				FieldProp fieldProp = (FieldProp)prop;
	            fieldProp.setName(key);
	            targetEntity.addProperty(fieldProp);
	    		if(targContainer instanceof EntryGrid){
	    			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(fieldProp);
	    		}
			}else if(prop instanceof BasedataProp){
				BasedataProp basedataProp = (BasedataProp)prop;
	            basedataProp.setName(key);
	    		basedataProp.setBaseEntityId(basedataEntity);
	    		basedataProp.setDisplayProp("name"); // 显示属性
	    		basedataProp.setNumberProp("number");
	    		
	    		LongProp idprop = new LongProp();
	    		idprop.setName(key+"_id");
	    		basedataProp.setRefIdProp(idprop);//ORM层会从这个字段找 目标主模型字段被索引的字段_id
				basedataProp.setRefIdPropName(idprop.getName());
				targetEntity.addProperty(basedataProp);
				basedataProp.setComplexType(EntityMetadataCache.getDataEntityType(basedataEntity));
				removeMaimEntityInvalidataPropItem(targetEntity,basedataProp);
	    		if(targContainer instanceof EntryGrid){
	    			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(basedataProp);
	    			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(idprop);
	    		}else{
	    			targetEntity.addProperty(basedataProp);
					targetEntity.addProperty(idprop);
	    		}
	    		// Only reached inside the base-data branch. specialProperties must then hold a
	    		// non-null "orgFunc", or toString throws and the call fails.
	    		if(prop instanceof OrgProp) { //设置业务组织的职能
	    			((OrgProp)prop).setOrgFunc(specialProperties.get("orgFunc").toString());
	    		}
			}else if(prop instanceof MulBasedataProp) {
				/***********************注册多选基础资料F7*************************/
				DynamicObjectType originalType = EntityMetadataCache.getDataEntityType(basedataEntity);
				// The row type is built the same way as in addMultiBasedataF7ToMainEntity and
				// replaces the item type the field created.
				DynamicObjectType multiSelcType = new DynamicObjectType(key);
				multiSelcType.setAlias(originalType.getAlias());
				multiSelcType.setDbIgnore(StringUtils.isBlank(originalType.getAlias()));
				multiSelcType.setDBRouteKey(StringUtils.isNotBlank(originalType.getAlias())?originalType.getDBRouteKey():"");
				multiSelcType.setExtendName(basedataEntity);
				registerProperties(multiSelcType,basedataEntity);
				MulBasedataProp basedataProp = (MulBasedataProp)prop;
				basedataProp.setItemType(multiSelcType);				
	            basedataProp.setName(key);
	    		basedataProp.setBaseEntityId(basedataEntity);
	    		basedataProp.setDisplayProp("name"); // 显示属性
	    		targetEntity.addProperty(basedataProp);
				removeMaimEntityInvalidataPropItem(targetEntity,basedataProp);
	    		if(targContainer instanceof EntryGrid){
	    			((EntryProp)targetEntity.getProperties().get(targContainer.getKey()))._collectionItemPropertyType.addProperty(basedataProp);
	    		}else{
	    			targetEntity.addProperty(basedataProp);
	    		}
			}else if(prop instanceof ComboProp) {
				// The combo list is taken as is from specialProperties under "comboItems". The
				// property is added to the main entity only, even when the container is an
				// EntryGrid.
				ComboProp comboProp = (ComboProp)prop;
				comboProp.setName(key);
				@SuppressWarnings("unchecked")
				List<ValueMapItem> comboItems = (List<ValueMapItem>)specialProperties.get("comboItems");
				comboProp.setComboItems(comboItems);
				targetEntity.addProperty(comboProp);
			}
    		// The control is built from an EntryFieldAp that wraps the keyed field. It is bound to
    		// the model and view before it goes into the container.
    		EntryFieldAp entryFieldAp = new EntryFieldAp();
    		entryFieldAp.setName(new LocaleString(key));
    		entryFieldAp.setKey(key);
    		//表单元数据Number对应的字段Id
    		field.setKey(key);
    		entryFieldAp.setField(field);
    		Control control = entryFieldAp.buildRuntimeControl();
    		control.setModel(model);
    		control.setView(view);
    		targContainer.getItems().add(control);
    		handleF7Control(control);//处理F7类型控件
    		if(handle!=null){//回调自定义处理字段
    			handle.handleField(prop, control, entryFieldAp);
    		}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	* 
	* <p>描述：使用BosFieldLoader加载字段</p>
	* @param fieldName
	* @return
	 */
	public static kd.bos.metadata.entity.commonfield.Field<?> tryGetField(String fieldName) {
		return BosFieldLoader.getInstance().getField(fieldName);
	}
	
	//设置F7控件的字段key和显示属性
	private static void handleF7Control(Control control){
		if(control instanceof BasedataEdit){
			BasedataEdit bsEdit = (BasedataEdit)control;
			bsEdit.setFieldKey(control.getKey());
			bsEdit.setDisplayProp("name"); //组件表头显示属性设置
		}
	}

}
