/*
 * Models an entity record as a map whose keys are stored in lower case, and converts it to and
 * from the platform's DynamicObject. Set the data entity number first, because id generation and
 * every conversion build objects of that entity type. genDynamicObject walks the type's properties
 * and copies matching map values, storing nested records as ids and passing list values to
 * genDynamicObjectCollection, which subclasses must override. genAbsoluteDynamicObject differs
 * only in storing nested records as simple objects. Static helpers find entry properties, their
 * field paths and their table alias in a property collection.
 */
package kd.epm.epbs.common.model;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.DBServiceHelper;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class DynaEntityObject extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is generated lazily: when none is stored or it is 0, one new long id is drawn for the
	 * data entity number and stored, so later calls return the same value.
	 */
	public long getId() {
		if (get("id") == null || ((long) get("id")) == 0) {
			setId(DBServiceHelper.genLongIds(getDataEntityNumber(), 1)[0]);
		}
		return (long) get("id");
	}

	public void setId(long id) {
		put("id", id);
	}

	public Object getName() {
		return get("name");
	}

	public void setName(Object name) {
		put("name", name);
	}

	public String getNumber() {
		return (String) get("number");
	}
	
	/**
	 * Every key is lower-cased with a fixed English locale, so "dataEntityNumber" and
	 * "dataentitynumber" name the same entry; the String overloads of get, containsKey and remove
	 * follow the same rule.
	 */
	public Object put(String key, Object value) {
		return super.put(key.toLowerCase(Locale.ENGLISH), value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) super.get(key.toLowerCase(Locale.ENGLISH));
	}
	
	public <T> T get(String key, T defaultVal) {
		return get(key) == null ? defaultVal : get(key);
	}

	public boolean containsKey(String key) {
		return super.containsKey(key.toLowerCase(Locale.ENGLISH));
	}
	
	public <T> T remove(String key) {
		return (T) super.remove(key.toLowerCase(Locale.ENGLISH));
	}

	public void setNumber(String number) {
		put("number", number);
	}

	public void setDataEntityNumber(String number) {
		put("dataEntityNumber", number);
	}
	
	public String getDataEntityNumber() {
		return (String) get("dataEntityNumber");
	}

	/**
	 * Copies only id, number and name into a new object of the stored entity type; number and name
	 * are set only when the type declares them, and reading the id may generate one.
	 */
	public DynamicObject convert2SimpleDynamicObject() {
		DynamicObject o = ORM.create().newDynamicObject(getDataEntityNumber());
		o.set("id", getId());
		if (o.getDataEntityType().getProperties().containsKey("number")) {
			o.set("number", getNumber());
		}
		if (o.getDataEntityType().getProperties().containsKey("name")) {
			o.set("name", getName());
		}

		return o;
	}

	/**
	 * The blank copy has no id stored, so the result carries a freshly generated id and no number
	 * or name.
	 */
	protected DynamicObject newSimpleDynamicObject() {
		DynaEntityObject newone = new DynaEntityObject();
		newone.setDataEntityNumber(getDataEntityNumber());
		return newone.convert2SimpleDynamicObject();
	}

	public DynamicObject genDynamicObject() {
		return cycleConvert2DynamicObject(this);
	}

	/**
	 * Only properties whose names equal a stored key, ignoring case, are copied.
	 */
	private DynamicObject cycleConvert2DynamicObject(DynaEntityObject entity) {
		DynamicObject dyna = entity.convert2SimpleDynamicObject();
		DataEntityPropertyCollection props = dyna.getDataEntityType().getProperties();
		Set<String> keys = entity.keySet();
		for (IDataEntityProperty p : props) {
			if (keys.contains(p.getName().toLowerCase(Locale.ENGLISH))) {
				Object v = get(p.getName());
				if (v instanceof List) {
					// Existing rows are cleared, then each entry appends its rows, all sharing one
					// counter that starts at 1 so numbering continues across entries.
					DynamicObjectCollection dynaColl = dyna.getDynamicObjectCollection(p);
					dynaColl.clear();
					AtomicInteger incrementer = new AtomicInteger(1);
					List<DynaEntityObject> entries = get(p.getName());
					for (DynaEntityObject e : entries) {
						dynaColl.addAll(e.genDynamicObjectCollection(dyna, incrementer));
					}
				} else if (v instanceof DynaEntityObject) {
					// A nested record is stored as its id, which is generated if it has none.
					dyna.set(p, ((DynaEntityObject) v).getId());
				} else {
					dyna.set(p, v);
				}
			}
		}
		return dyna;
	}
	
	public DynamicObject genAbsoluteDynamicObject() {
		return cycleConvert2AbsoluteDynamicObject(this);
	}

	private DynamicObject cycleConvert2AbsoluteDynamicObject(DynaEntityObject entity) {
		DynamicObject dyna = entity.convert2SimpleDynamicObject();
		DataEntityPropertyCollection props = dyna.getDataEntityType().getProperties();

		Set<String> keys = entity.keySet();
		for (IDataEntityProperty p : props) {
			if (keys.contains(p.getName().toLowerCase(Locale.ENGLISH))) {
				Object v = get(p.getName());
				if (v instanceof List) {
					List<DynaEntityObject> entries = get(p.getName());
					DynamicObjectCollection dynaColl = dyna.getDynamicObjectCollection(p);
					dynaColl.clear();
					AtomicInteger incrementer = new AtomicInteger(1);
					for (DynaEntityObject e : entries) {
						dynaColl.addAll(e.genDynamicObjectCollection(dyna, incrementer));
					}
				} else if (v instanceof DynaEntityObject) {
					// Here a nested record becomes a simple DynamicObject instead of its id.
					dyna.set(p, ((DynaEntityObject) v).convert2SimpleDynamicObject());
				} else {
					dyna.set(p, v);
				}
			}
		}
		return dyna;
	}

	/**
	 * The base version always throws, so any subclass whose map holds entry lists must override it
	 * to build its rows under parent, taking sequence numbers from incrementer.
	 */
	protected DynamicObjectCollection genDynamicObjectCollection(DynamicObject parent, AtomicInteger incrementer) {
		throw new RuntimeException(ResManager.loadKDString("未实现接口：genDynamicObjectCollection()。", "DynaEntityObject_1", "epm-epbs-common", new Object[0]));
	}

	public void loadSimpleDynamicObject(DynamicObject d) {
		setId(d.getLong("id"));
		setName(d.get("name"));
		setNumber(d.getString("number"));
		setDataEntityNumber(d.getDataEntityType().getName());
	}

	/**
	 * Hash and equality use number and name only, so records with different ids but the same
	 * number and name are equal.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getNumber()).append(getName()).toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (null == o || (!getClass().isAssignableFrom(o.getClass()))) {
			return false;
		} else {
			if (o == this) {
				return true;
			} else {
				DynaEntityObject ot = (DynaEntityObject) o;
				return new EqualsBuilder().append(getNumber(), ot.getNumber()).append(getName(), ot.getName()).isEquals();
			}
		}
	}

	/**
	 * Prints only non-null values whose key passes isIncludeField, which subclasses can widen.
	 */
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(getClass().getSimpleName(), ToStringStyle.NO_CLASS_NAME_STYLE);
		forEach((k, v) -> {
			if (v == null || !isIncludeField(k)) {
				return;
			}
			builder.append(k, v);
		});
		return builder.toString();
	}

	protected boolean isIncludeField(Object key) {
		return "id".equals(key) || "name".equals(key) || "number".equals(key);
	}

	/**
	 * True when the object's type declares the property and its value is not null; used with
	 * defaultIfNotExist, the supplier runs only in that case.
	 */
	protected Predicate<String> getPexist(DynamicObject dyna) {
		Predicate<String> pexist = prop -> dyna.getDataEntityType().getProperties().containsKey(prop)
				&& dyna.get(prop) != null;
		return pexist;
	}

	protected <R> R defaultIfNotExist(Predicate<String> p, String prop, R defaultValue, Supplier<R> supplier) {
		if (!p.test(prop)) {
			return defaultValue;
		}
		return supplier.get();
	}

	/**
	 * Accepts a reference stored either as a DynamicObject, returning its id, or as a Long; null
	 * gives null.
	 */
	@SuppressWarnings("unchecked")
	protected Long getDynaId(DynamicObject dyna, String key) {
		Object d = dyna.get(key);
		if (d instanceof DynamicObject) {
			return ((DynamicObject) d).getLong("id");
		} else {
			return (Long) d;
		}
	}

	/**
	 * Entry "entryentity" with item field "amount" yields "entryentity.amount"; fields ending in
	 * "_id" and the "multilanguagetext" field are dropped, and a non-entry key yields an empty
	 * set.
	 */
	public static Set<String> getEntryFields(DataEntityPropertyCollection propertys, String entryKey) {
		EntryProp property = getEntryProp(propertys, entryKey);

		if (null == property) {
			return Sets.newHashSet();
		}

		Set<String> props = property.getItemType().getProperties().stream().map(e -> e.getName())
				.collect(Collectors.toList()).stream().filter(e -> !e.endsWith("_id") && !e.equals("multilanguagetext"))
				.collect(Collectors.toSet());
		props = props.stream().map(e -> String.join(".", entryKey, e)).collect(Collectors.toSet());
		return props;
	}

	public static EntryProp getEntryProp(DataEntityPropertyCollection propertys, String entryKey) {
		IDataEntityProperty property = getProp(propertys, entryKey);
		if (property instanceof EntryProp) {
			return (EntryProp) property;
		}
		return null;
	}

	/**
	 * Names match exactly and case-sensitively; the first match or null is returned.
	 */
	public static IDataEntityProperty getProp(DataEntityPropertyCollection propertys, String propKey) {
		IDataEntityProperty property = propertys.stream().filter(e -> propKey.equals(e.getName())).findFirst()
				.orElseGet(() -> null);
		return property;
	}

	/**
	 * Returns the entry item type's alias, or null when entryKey is not an entry property.
	 */
	public static String getEntryTableName(DataEntityPropertyCollection propertys, String entryKey) {
		EntryProp entryProp = getEntryProp(propertys, entryKey);
		if(null!=entryProp){
			return entryProp.getItemType().getAlias();
		}
		return null;

	}

}
