// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UserProp;

/**
 * The entity types of the schema, built once: MainEntityType (BasedataEntityType for base data,
 * BillEntityType for bills) with a property per field. A reference "x" is a BasedataProp whose
 * complex type is the referenced entity's type, beside the key property "x_id"; an entry is an
 * EntryProp over an EntryType with "id" and "seq".
 */
public final class EntityTypes {
	public static final String SEQ = "seq";

	private static volatile Map<String, MainEntityType> types;

	private EntityTypes() {
	}

	/** The type of the entity, ignoring case; null when the schema has none. */
	public static MainEntityType get(String name) {
		return name == null ? null : all().get(name.toLowerCase(Locale.ROOT));
	}

	private static Map<String, MainEntityType> all() {
		if (types == null) {
			synchronized (EntityTypes.class) {
				if (types == null) {
					types = build(EntitySchema.get());
				}
			}
		}
		return types;
	}

	/** Drops the cached type of the entity: the next get builds it afresh from the schema. */
	public static void remove(String name) {
		EntityDef e = EntitySchema.get().find(name);
		if (e == null || types == null) {
			return;
		}
		synchronized (EntityTypes.class) {
			Map<String, MainEntityType> map = new HashMap<>(types);
			MainEntityType t = withApp(newType(e), e);
			map.put(e.name.toLowerCase(Locale.ROOT), t);
			fill(t, e, map);
			types = map;
		}
	}

	private static MainEntityType newType(EntityDef e) {
		if ("basedata".equals(e.kind)) {
			return new BasedataEntityType(e.name);
		}
		if ("bill".equals(e.kind)) {
			return new BillEntityType(e.name);
		}
		return new MainEntityType(e.name);
	}

	/** Sets the id of the schema app whose number starts the entity's name before "_" (epbs_model: epbs). */
	private static MainEntityType withApp(MainEntityType t, EntityDef e) {
		int at = e.name.indexOf('_');
		for (Map<String, Object> app : EntitySchema.get().getApps()) {
			if (at > 0 && e.name.substring(0, at).equalsIgnoreCase(String.valueOf(app.get("number")))) {
				t.setAppId((String) app.get("id"));
			}
		}
		return t;
	}

	private static Map<String, MainEntityType> build(EntitySchema schema) {
		Map<String, MainEntityType> map = new HashMap<>();
		for (EntityDef e : schema.getEntities()) {
			map.put(e.name.toLowerCase(Locale.ROOT), withApp(newType(e), e));
		}
		for (EntityDef e : schema.getEntities()) {
			fill(map.get(e.name.toLowerCase(Locale.ROOT)), e, map);
		}
		return map;
	}

	private static void fill(EntityType t, EntityDef e, Map<String, MainEntityType> map) {
		t.setAlias(e.table);
		t.setDBRouteKey(e.dbRoute);
		if (e.displayName != null) {
			t.setDisplayName(new LocaleString(e.displayName));
		}
		for (FieldDef f : e.fields.values()) {
			if (f.isEntry()) {
				EntryType item = new EntryType(f.name);
				fill(item, f.entry, map);
				FieldProp seq = new FieldProp();
				seq.setName(SEQ);
				seq.setAlias(EntityDef.SEQ_COLUMN);
				seq.setPropertyType(Integer.class);
				item.addProperty(seq);
				EntryProp p = new EntryProp(f.name, item);
				p.setAlias(f.entry.table);
				t.addProperty(p);
				item.setParent(t);
			} else if (f.isRef()) {
				BasedataProp p = "user".equals(f.type) ? new UserProp()
						: "org".equals(f.type) ? new OrgProp() : "currency".equals(f.type) ? new CurrencyProp() : new BasedataProp();
				p.setName(f.name);
				p.setAlias(f.column);
				p.setBaseEntityId(f.ref);
				MainEntityType target = map.get(f.ref.toLowerCase(Locale.ROOT));
				p.setComplexType(target);
				PKFieldProp id = isTextKey(f.ref) ? new TextProp() : new LongProp();
				id.setName(f.name + "_id");
				id.setAlias(f.column);
				t.addProperty(p);
				t.addProperty(id);
				p.setRefIdProp(id);
			} else {
				DynamicProperty p = simple(f);
				p.setName(f.name);
				p.setAlias(f.column);
				t.addProperty(p);
			}
		}
	}

	private static boolean isTextKey(String entity) {
		EntityDef target = EntitySchema.get().find(entity);
		return target != null && "text".equals(target.pk.type);
	}

	private static DynamicProperty simple(FieldDef f) {
		switch (f.type) {
			case "id": {
				LongProp p = new LongProp();
				p.setPrimaryKey(true);
				return p;
			}
			case "text":
				if (f.pk) {
					TextProp p = new TextProp();
					p.setPrimaryKey(true);
					return p;
				}
				return new TextProp();
			case "combo":
				return new ComboProp();
			case "long":
				return new LongProp();
			case "bool":
				return new BooleanProp();
			case "date":
				return new DateProp();
			case "datetime":
				return new DateTimeProp();
			case "locale":
				return new MuliLangTextProp();
			default: {
				FieldProp p = new FieldProp();
				p.setPropertyType(f.javaType());
				return p;
			}
		}
	}
}
