/*
 * Builds a complete model through BusinessDataServiceHelper and SaveServiceHelper and exposes the
 * saved ids as public fields for tests. build sets up a request context, then saves records in an
 * order where each record's parents already have ids. Members record their ids by number in two
 * maps, which later member, propValue and periodDates calls read, so a parent must be added before
 * its children. A static counter keeps numbers apart across builds, and dimension types are shared
 * through a static map.
 */
package kd.epm.epbs.common.model;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.model.cache.DimTypeCacheHelper;

/**
 * A small model saved through the stand-in ORM, as the host's model designer would leave it: a
 * business domain, a relation business model with three fields, an Entity and an Account dimension
 * (a view group and a default view each) with members in a tree, a text property and an enum.
 * Every call builds a new model with its own ids.
 */
public class ModelFixture {

    /**
     * Counter behind the numeric suffix of model, domain, business model and enum numbers;
     * incrementAndGet makes the first model M1.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Dimension type ids keyed by type code, guarded by the synchronized dimType.
     */
    private static final Map<String, Long> DIM_TYPES = new HashMap<>();

    public long modelId, domainId, bizModelId, propId, enumId;
    public long entityDim, accountDim, entityView, accountView, entityGroup, accountGroup;
    public long entityField, accountField, amountField;
    /**
     * Member ids by number, read for parent lookups and by tests; a repeated number overwrites the
     * earlier entry.
     */
    public final Map<String, Long> members = new HashMap<>();
    /**
     * Base member ids by number, used for property values and period dates.
     */
    public final Map<String, Long> baseMembers = new HashMap<>();

    /**
     * kv alternates field names and values, and an odd-length array throws
     * ArrayIndexOutOfBoundsException on its last name; the id is read from the object after
     * saving.
     */
    public static long save(String entity, Object... kv) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{o});
        return o.getLong("id");
    }

    /** The dimension types of the stand-in's store, saved once per JVM. */
    public static synchronized long dimType(String type) {
        // computeIfAbsent saves only on a type's first request, and the type cache is invalidated
        // right after so that the next read loads the new type.
        return DIM_TYPES.computeIfAbsent(type, t -> {
            long id = save("epbs_dimtype", "number", "T" + t, "name", "type" + t, "type", t,
                    "membertreemodel", "epbs_member", "membermembermodel", "epbs_basemember", "appnumber", "epbs", "status", "1");
            DimTypeCacheHelper.invalidate();
            return id;
        });
    }

    public static ModelFixture build() {
        // A new context is made only when none exists or it belongs to another account, so
        // repeated builds share one account, with user id 1.
        if (RequestContext.get() == null || !"modelacct".equals(RequestContext.get().getAccountId())) {
            RequestContext rc = RequestContext.create();
            rc.setAccountId("modelacct");
            rc.setTenantId("modeltenant");
            rc.setUserId("1");
        }
        ModelFixture f = new ModelFixture();
        // One number per build, so for example the third build saves M3, D3, BM3, C3 and EN3.
        int n = SEQ.incrementAndGet();
        f.modelId = save("epbs_model", "number", "M" + n, "name", "model " + n, "shownumber", "M" + n, "srcappnum", "epbs", "appnums", "epbs", "enable", "1");
        f.domainId = save("epbs_businessdomain", "number", "D" + n, "name", "domain", "model_id", f.modelId);
        // Entity gets type code 1 and order 1, Account gets type code 8 and order 2.
        f.entityDim = f.dim("Entity", "1", 1);
        f.accountDim = f.dim("Account", "8", 2);
        // A group view has parent 0 and is not default, and each default view hangs under its
        // group.
        f.entityGroup = f.view(f.entityDim, "EG", 0, false);
        f.entityView = f.view(f.entityDim, "EV", f.entityGroup, true);
        f.accountGroup = f.view(f.accountDim, "AG", 0, false);
        f.accountView = f.view(f.accountDim, "AV", f.accountGroup, true);
        // Entity: Entity > E01 > (E0101, E0102), Entity > E02
        f.member(f.entityDim, f.entityGroup, f.entityView, "Entity", null, 1);
        // Parents come before children, since member looks each parent up in members.
        f.member(f.entityDim, f.entityGroup, f.entityView, "E01", "Entity", 1);
        f.member(f.entityDim, f.entityGroup, f.entityView, "E02", "Entity", 2);
        f.member(f.entityDim, f.entityGroup, f.entityView, "E0101", "E01", 1);
        f.member(f.entityDim, f.entityGroup, f.entityView, "E0102", "E01", 2);
        // Account: Account > (A1, A2)
        f.member(f.accountDim, f.accountGroup, f.accountView, "Account", null, 1);
        f.member(f.accountDim, f.accountGroup, f.accountView, "A1", "Account", 1);
        f.member(f.accountDim, f.accountGroup, f.accountView, "A2", "Account", 2);

        // Links the Entity dimension and its default view to the domain; it is built by hand
        // because it fills an entry collection.
        DynamicObject ref = BusinessDataServiceHelper.newDynamicObject("epbs_dimmodelref");
        ref.set("model_id", f.modelId);
        ref.set("businessdomain_id", f.domainId);
        ref.set("dimension_id", f.entityDim);
        ref.getDynamicObjectCollection("dimviews").addNew().set("view_id", f.entityView);
        SaveServiceHelper.save(new DynamicObject[]{ref});

        // Saved before the fields, since field writes bizModelId into each one.
        f.bizModelId = save("epbs_bizmodel", "number", "BM" + n, "name", "biz model", "model_id", f.modelId,
                "businessdomainid_id", f.domainId, "cubenumber", "C" + n, "enable", "1", "type", "2");
        // Arguments are number, order, dimension, data type, create type, must-input and a view
        // for the dimmembers entry, where 0 adds no entry.
        f.entityField = f.field("org", 1, f.entityDim, "2", "3", true, 0);
        f.accountField = f.field("acct", 2, f.accountDim, "2", "2", false, f.accountView);
        // Dimension 0 marks the metric field, so field sets type 4 and ismetric true.
        f.amountField = f.field("amount", 3, 0L, "1", "5", false, 0);
        // The unique check lists the org and account field ids, separated by a comma.
        f.set("epbs_bizmodel", f.bizModelId, "uniquecheck", f.entityField + "," + f.accountField);

        // An enum with two values, and a text property of the Entity dimension set on E01 and E02
        f.enumId = save("epbs_enum_item", "number", "EN" + n, "name", "level", "datatype", "1", "modelid", f.modelId, "multsplit", ";");
        save("epbs_enum_val", "number", "HIGH", "name", "high", "enumitemid_id", f.enumId, "level", 1, "dseq", 1, "isleaf", true, "enable", true, "longnumber", "HIGH", "model_id", f.modelId);
        save("epbs_enum_val", "number", "LOW", "name", "low", "enumitemid_id", f.enumId, "level", 1, "dseq", 2, "isleaf", true, "enable", true, "longnumber", "LOW", "model_id", f.modelId);
        f.propId = save("epbs_propertydefined", "number", "region", "name", "region", "model_id", f.modelId,
                "dimension_id", f.entityDim, "datatype", "1");
        // Values are keyed by base member id, so they attach to the members' base records.
        f.propValue("E01", "north");
        f.propValue("E02", "south");
        f.propValue("E0101", "north");
        return f;
    }

    /**
     * number needs at least one character for substring(0, 1); for example, Period gets the short
     * number P.
     */
    public long dim(String number, String type, int seq) {
        return save("epbs_dimension", "number", number, "name", number + " dim", "shortnumber", number.substring(0, 1),
                "dtypeid_id", dimType(type), "model_id", modelId, "dseq", seq);
    }

    public long view(long dim, String number, long group, boolean isDefault) {
        return save("epbs_struct_view", "number", number, "name", number, "dimension_id", dim, "parent_id", group,
                "isdefault", isDefault, "type", "1", "model_id", modelId);
    }

    /**
     * Saves a base member and a tree member linked to it through member_id.
     */
    public void member(long dim, long group, long view, String number, String parent, int seq) {
        long base = save("epbs_basemember", "number", number, "name", number + " name", "model_id", modelId, "dimension_id", dim, "datatype", "1");
        // A root gets parent id 0; any other parent must already be in members.
        Long parentId = parent == null ? 0L : members.get(parent);
        // The long number joins the parent's stored long number with "!", so E0101 under E01 gives
        // Entity!E01!E0101, and the level counts its parts, here 3.
        String longNumber = parent == null ? number : longNumber(parent) + "!" + number;
        int level = longNumber.split("!").length;
        long id = save("epbs_member", "number", number, "name", number + " name", "model_id", modelId, "dimension_id", dim,
                "viewgp_id", group, "view_id", view, "parent_id", parentId, "shownumber", number, "longnumber", longNumber,
                "member_id", base, "level", level, "dseq", seq, "isleaf", true, "enable", true, "storagetype", "2", "aggoprt", "1");
        // Every member is saved as a leaf, so adding a child saves the parent again with isleaf
        // false.
        if (parentId != 0L) {
            set("epbs_member", parentId, "isleaf", false);
        }
        members.put(number, id);
        baseMembers.put(number, base);
    }


    private String longNumber(String number) {
        // Read back from the store, so it is the long number that was saved for the parent.
        DynamicObject o = BusinessDataServiceHelper.loadSingle(members.get(number), "epbs_member");
        return o.getString("longnumber");
    }

    private long field(String number, int seq, long dim, String dataType, String createType, boolean mustInput, long view) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject("epbs_relationmodelentity");
        o.set("number", number);
        o.set("name", number + " field");
        o.set("model_id", modelId);
        o.set("bizmodel_id", bizModelId);
        o.set("dseq", seq);
        // Type 4 for a metric without a dimension, type 1 for a dimension field.
        o.set("type", dim == 0 ? "4" : "1");
        o.set("datatye", dataType);
        // Field size is derived from order, so order 3 gives 30.
        o.set("fieldSize", seq * 10);
        o.set("createtype", createType);
        o.set("ismustinput", mustInput);
        o.set("isenable", true);
        o.set("aggoprttype", "1");
        o.set("dimension_id", dim);
        o.set("businessdomainid_id", domainId);
        o.set("ismetric", dim == 0);
        o.set("mddimtype", "1");
        // When a view is given, it becomes the only row of the dimmembers entry.
        if (view != 0) {
            o.getDynamicObjectCollection("dimmembers").addNew().set("view_id", view);
        }
        SaveServiceHelper.save(new DynamicObject[]{o});
        return o.getLong("id");
    }

    private void propValue(String member, String value) {
        // Saved against the base member, under the Entity dimension and the one text property.
        save("epbs_membpropval", "model_id", modelId, "dimension_id", entityDim, "propertydefined_id", propId,
                "memberid", baseMembers.get(member), "propval", value);
    }

    /** The start and end of a period member: year offset (1 last, 2 this, 3 next year), month and day. */
    public void periodDates(String member, String startYear, String startMonth, String startDay, String endYear,
            String endMonth, String endDay) {
        // Updates the base record of a member that must already be added, not its tree record.
        DynamicObject o = BusinessDataServiceHelper.loadSingle(baseMembers.get(member), "epbs_basemember");
        o.set("startyear", startYear);
        o.set("startmonth", startMonth);
        o.set("startday", startDay);
        o.set("endyear", endYear);
        o.set("endmonth", endMonth);
        o.set("endday", endDay);
        SaveServiceHelper.save(new DynamicObject[]{o});
    }

    /**
     * Loads a record, changes one field and saves it again, for flags set after creation such as
     * isleaf on a parent.
     */
    public static void set(String entity, long id, String field, Object value) {
        DynamicObject o = BusinessDataServiceHelper.loadSingle(id, entity);
        o.set(field, value);
        SaveServiceHelper.save(new DynamicObject[]{o});
    }
}
