/*
 * Builds a small planning model in the store through the ORM, then reads it back through the
 * library's model, member, property and enum caches and a member F7 tree, printing each result.
 * saveModel writes everything in dependency order, and uses save for single rows and member for
 * tree members. The static MEMBERS map is the state they share: member records each tree member's
 * id by number so that later children and main can find it. main must set up the request context
 * before saveModel, and saveModel must finish before any cache is read.
 */
package kd.epm.epbs.example;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.RangeEnum;
import kd.epm.epbs.common.member.f7.AbstractMemberF7Parameter;
import kd.epm.epbs.common.member.f7.SelectedData;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsEnumCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;

/**
 * The library's model caches, member ranges and member F7 tree on a small business model. The host
 * stand-in plays the host: a request context, and the store (H2) that holds the entities of the
 * schema shipped with the library. The model is saved through the stand-in's ORM, as the host's
 * model designer would leave it.
 */
public class ModelExample {

    /**
     * Member number to epbs_member id, plus the key "enum" for the LEVEL enum item id; a number
     * saved twice would overwrite the earlier id.
     */
    private static final Map<String, Long> MEMBERS = new HashMap<>();

    /**
     * Sets alternating property name and value pairs from kv on a new object, saves it and returns
     * the id the object holds afterwards; kv must have even length with a String at each even
     * index, or the loop throws.
     */
    private static long save(String entity, Object... kv) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{o});
        return o.getLong("id");
    }

    /**
     * Saves a base member and a tree member that points at it through member_id; parent names a
     * member saved earlier by this method, or null for a root, since an unknown parent makes
     * MEMBERS.get return null and unboxing it throws.
     */
    private static void member(long model, long dim, long group, long view, String number, String parent, int seq) {
        long base = save("epbs_basemember", "number", number, "name", number, "model_id", model, "dimension_id", dim);
        long parentId = parent == null ? 0L : MEMBERS.get(parent);
        // The long number extends the parent's stored one, e.g. Oslo under North under Entity
        // gives "Entity!North!Oslo".
        String longNumber = parent == null ? number : QueryServiceHelper.queryOne("epbs_member", "longnumber",
                new QFilter("id", "=", parentId).toArray()).getString("longnumber") + "!" + number;
        // Level counts the "!" parts, so Entity is 1, North 2 and Oslo 3; each member starts as a
        // leaf until a child is added.
        MEMBERS.put(number, save("epbs_member", "number", number, "name", number + " name", "model_id", model,
                "dimension_id", dim, "viewgp_id", group, "view_id", view, "parent_id", parentId, "longnumber", longNumber,
                "member_id", base, "level", longNumber.split("!").length, "dseq", seq, "isleaf", true, "enable", true,
                "storagetype", "2"));
        // The parent is reloaded after the child is saved and marked as not a leaf; a second child
        // repeats this harmlessly.
        if (parentId != 0L) {
            DynamicObject p = BusinessDataServiceHelper.loadSingle(parentId, "epbs_member");
            p.set("isleaf", false);
            SaveServiceHelper.save(new DynamicObject[]{p});
        }
    }

    /** Saves the model and returns its id. */
    private static long saveModel() {
        // Both dimension types name epbs_member as their member tree model, which
        // MemberF7Parameter reads back as membermodel.
        long entityType = save("epbs_dimtype", "number", "TE", "name", "entity", "type", "1", "appnumber", "epbs",
                "membertreemodel", "epbs_member", "membermembermodel", "epbs_basemember", "status", "1");
        long accountType = save("epbs_dimtype", "number", "TA", "name", "account", "type", "8", "appnumber", "epbs",
                "membertreemodel", "epbs_member", "membermembermodel", "epbs_basemember", "status", "1");
        long model = save("epbs_model", "number", "DEMO", "name", "Demo model", "shownumber", "DEMO", "srcappnum", "epbs",
                "appnums", "epbs", "enable", "1");
        long domain = save("epbs_businessdomain", "number", "FIN", "name", "Finance", "model_id", model);
        // The dimension numbers Entity and Account are the keys main later passes to the member,
        // property and F7 lookups.
        long entity = save("epbs_dimension", "number", "Entity", "name", "Entity", "shortnumber", "E", "dtypeid_id", entityType,
                "model_id", model, "dseq", 1);
        long account = save("epbs_dimension", "number", "Account", "name", "Account", "shortnumber", "A", "dtypeid_id", accountType,
                "model_id", model, "dseq", 2);
        // Each dimension gets a view group with no parent and one view under it marked as default;
        // EV is the view number main uses to find North.
        long entityGroup = save("epbs_struct_view", "number", "EG", "name", "Entity views", "dimension_id", entity, "model_id", model);
        long entityView = save("epbs_struct_view", "number", "EV", "name", "Legal", "dimension_id", entity,
                "parent_id", entityGroup, "isdefault", true, "model_id", model);
        long accountGroup = save("epbs_struct_view", "number", "AG", "name", "Account views", "dimension_id", account, "model_id", model);
        long accountView = save("epbs_struct_view", "number", "AV", "name", "Chart", "dimension_id", account,
                "parent_id", accountGroup, "isdefault", true, "model_id", model);
        // Parents come before children because member reads the parent's id and long number; dseq
        // orders siblings, e.g. Oslo 1 before Bergen 2.
        member(model, entity, entityGroup, entityView, "Entity", null, 1);
        member(model, entity, entityGroup, entityView, "North", "Entity", 1);
        member(model, entity, entityGroup, entityView, "Oslo", "North", 1);
        member(model, entity, entityGroup, entityView, "Bergen", "North", 2);
        member(model, entity, entityGroup, entityView, "South", "Entity", 2);
        member(model, account, accountGroup, accountView, "Account", null, 1);
        member(model, account, accountGroup, accountView, "Revenue", "Account", 1);
        member(model, account, accountGroup, accountView, "Cost", "Account", 2);

        long bizModel = save("epbs_bizmodel", "number", "SALES", "name", "Sales", "model_id", model,
                "businessdomainid_id", domain, "cubenumber", "SALES", "enable", "1", "type", "2");
        // Each row holds field number, dimension id and view id; amount uses 0 for both, which
        // marks it as the metric with no dimension.
        String[][] fields = {{"org", String.valueOf(entity), String.valueOf(entityView)},
                {"acct", String.valueOf(account), String.valueOf(accountView)}, {"amount", "0", "0"}};
        StringBuilder unique = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            DynamicObject f = BusinessDataServiceHelper.newDynamicObject("epbs_relationmodelentity");
            long dim = Long.parseLong(fields[i][1]);
            f.set("number", fields[i][0]);
            f.set("name", fields[i][0]);
            f.set("model_id", model);
            f.set("bizmodel_id", bizModel);
            f.set("dseq", i + 1);
            // A zero dimension id picks the metric settings (type "4", not required, ismetric
            // true); the two dimension fields get type "1" and are required.
            f.set("type", dim == 0 ? "4" : "1");
            f.set("datatye", dim == 0 ? "1" : "2");
            f.set("createtype", dim == 0 ? "5" : "2");
            f.set("ismustinput", dim != 0);
            f.set("isenable", true);
            f.set("aggoprttype", "1");
            f.set("dimension_id", dim);
            f.set("ismetric", dim == 0);
            f.set("mddimtype", "1");
            // Only dimension fields get a dimmembers row naming their view.
            if (dim != 0) {
                f.getDynamicObjectCollection("dimmembers").addNew().set("view_id", Long.parseLong(fields[i][2]));
            }
            SaveServiceHelper.save(new DynamicObject[]{f});
            // Only dimension field ids are collected, joined by commas: if org is saved as 101 and
            // acct as 102, unique becomes "101,102".
            if (dim != 0) {
                unique.append(unique.length() == 0 ? "" : ",").append(f.getLong("id"));
            }
        }
        // The business model is saved a second time because uniquecheck needs field ids that exist
        // only once the fields are saved.
        DynamicObject bm = BusinessDataServiceHelper.loadSingle(bizModel, "epbs_bizmodel");
        bm.set("uniquecheck", unique.toString());
        SaveServiceHelper.save(new DynamicObject[]{bm});

        long region = save("epbs_propertydefined", "number", "region", "name", "Region", "model_id", model,
                "dimension_id", entity, "datatype", "1");
        // Values attach to the base member id, so each row loads the tree member to read
        // member_id; Oslo and South get "east", Bergen "west", and North and Entity get none.
        for (String[] pv : new String[][]{{"Oslo", "east"}, {"Bergen", "west"}, {"South", "east"}}) {
            long base = BusinessDataServiceHelper.loadSingle(MEMBERS.get(pv[0]), "epbs_member").getLong("member_id");
            save("epbs_membpropval", "model_id", model, "dimension_id", entity, "propertydefined_id", region,
                    "memberid", base, "propval", pv[1]);
        }
        // The enum item id goes into MEMBERS because main needs it for the enum cache lookup; HIGH
        // and LOW follow as its two values, both at level 1.
        long level = save("epbs_enum_item", "number", "LEVEL", "name", "Level", "datatype", "3", "modelid", model, "multsplit", ";");
        MEMBERS.put("enum", level);
        save("epbs_enum_val", "number", "HIGH", "name", "High", "enumitemid_id", level, "level", 1, "dseq", 1, "isleaf", true, "enable", true);
        save("epbs_enum_val", "number", "LOW", "name", "Low", "enumitemid_id", level, "level", 1, "dseq", 2, "isleaf", true, "enable", true);
        return model;
    }

    /** The app's member F7 parameter: members of the dimension's member entity. */
    static class MemberF7Parameter extends AbstractMemberF7Parameter {
        MemberF7Parameter(Long modelId, String dimensionNumber) {
            super(modelId, dimensionNumber);
        }

        /**
         * Reads the dimension of that model and number, with its type's member tree model under
         * the alias membermodel.
         */
        @Override
        protected DynamicObject getDimension(Long modelId, String number) {
            return QueryServiceHelper.queryOne("epbs_dimension", "id,number,name,dtypeid.membertreemodel membermodel",
                    new QFilter("model", "=", modelId).and("number", "=", number).toArray());
        }

        /**
         * The same columns as the lookup above, found by dimension id instead.
         */
        @Override
        protected DynamicObject getDimension(Long dimensionId) {
            return QueryServiceHelper.queryOne("epbs_dimension", "id,number,name,dtypeid.membertreemodel membermodel",
                    new QFilter("id", "=", dimensionId).toArray());
        }

        @Override
        protected Set<Long> loadPermission() {
            return null;
        }

        @Override
        protected QFilter getSelectRangeFilter() {
            return null;
        }

        /**
         * Treats every key as a member.
         */
        @Override
        protected boolean isMember(Long key) {
            return true;
        }

        @Override
        public boolean canShowCustomProperty() {
            return false;
        }

        @Override
        public List<ComboItem> getRangeItems() {
            return Collections.emptyList();
        }

        @Override
        public String getCustomPropertyValueForm() {
            return "epbs_propertydefinedvalue";
        }

        @Override
        public String getCustomPropertyForm() {
            return "epbs_propertydefined";
        }

        @Override
        public boolean isView() {
            return false;
        }

        @Override
        public String getF7FormId() {
            return "";
        }

        @Override
        public String getF8FormId() {
            return "";
        }
    }

    /**
     * Joins the member numbers with ", "; an empty list gives an empty string.
     */
    private static String numbers(List<MemberBean> members) {
        return members.stream().map(MemberBean::getNumber).collect(Collectors.joining(", "));
    }

    /**
     * Prints depth first, adding two spaces of indent per level and marking nodes whose id is in
     * checked; a null child list ends the branch.
     */
    private static void print(TreeNode node, String indent, List<String> checked) {
        System.out.println(indent + node.getText() + (checked.contains(node.getId()) ? "  [checked]" : ""));
        if (node.getChildren() != null) {
            node.getChildren().forEach(c -> print(c, indent + "  ", checked));
        }
    }

    public static void main(String[] args) {
        // The context is set up before saveModel so that the saves and every later cache read run
        // under this account, tenant and user.
        RequestContext rc = RequestContext.create();
        rc.setAccountId("demo-account");
        rc.setTenantId("demo-tenant");
        rc.setUserId("1");
        long modelId = saveModel();

        // Read after saveModel returns, so the cache is built from the rows just saved.
        EpbsModelCache model = EpbsModelCacheHelper.get(modelId);
        System.out.println("Model " + model.getModel().getNumber() + " (" + model.getModel().getNameString() + ")");
        model.getBizModelDomainCollection().forEach(d -> System.out.println("  domain " + d.getNumber()));
        model.getDimensionCollection().forEach(d -> System.out.println("  dimension " + d.getNumber()
                + ", default view " + model.getDefaultView(d.getId()).getNumber()));
        // The unique fields come from the uniquecheck text saved above, which names the org and
        // acct fields.
        for (BizModelBean bm : model.getBizModelCollection()) {
            System.out.println("  business model " + bm.getNumber() + ", cube " + bm.getCube() + ", unique fields "
                    + bm.getUniqueFieldList().stream().map(IBizModelDim::getNumber).collect(Collectors.toList()));
            for (IBizModelDim field : bm.getBizModelDimCollection()) {
                System.out.println("    field " + field.getNumber() + (field.isMetric() ? " (metric)" : "")
                        + (field.getMustInput() ? " required" : "") + ", members: " + numbers(field.getMembers()));
            }
        }
        // Product is not a dimension of this model; the KDBizException is caught so that the rest
        // of main still runs.
        try {
            model.getDimension("Product");
        } catch (KDBizException e) {
            System.out.println("  dimension Product: " + e.getMessage());
        }

        EpbsMemberCache entities = EpbsMemberCacheHelper.get(modelId, "Entity");
        // North is found by view number and member number, and its id is then the base for every
        // range below.
        MemberBean north = entities.getMember("EV", "North");
        for (RangeEnum range : new RangeEnum[]{RangeEnum.ONLY, RangeEnum.DIRECTSUB_EXCLUDE, RangeEnum.ALL,
                RangeEnum.ALL_DETAIL, RangeEnum.PEERS}) {
            System.out.println("Members of North, " + range.getName() + ": " + numbers(entities.getMembers(north.getId(), range)));
        }
        // Oslo and South were saved with region east.
        System.out.println("Region east: " + numbers(EpbsPropCacheHelper.get(modelId, "Entity").getMembers("region", "east", 0L)));
        System.out.println("Enum LEVEL: " + EpbsEnumCacheHelper.get(modelId, MEMBERS.get("enum")).getEnum()
                .getEnumValueBeanMap().keySet());

        // initF8 runs first; then the fields are set and Bergen is preselected by dimension id and
        // tree member id before the tree is built.
        MemberF7Parameter f7 = new MemberF7Parameter(modelId, "Entity");
        f7.initF8();
        f7.setFields("id,number,name,parent.id,longnumber,isleaf");
        f7.addSelectedMember(new SelectedData(f7.getDimensionId(), MEMBERS.get("Bergen")));
        TreeView tree = new TreeView();
        f7.getTreeBuilder(f7, "1").buildTree(tree, new PageCache("demo"));
        System.out.println("Member F7 tree of Entity (focus " + tree.getTreeState().getFocusNode().get("text") + "):");
        // The checked node ids from the tree state are passed to print, which marks each listed
        // node.
        tree.getNodes().forEach(n -> print(n, "  ", tree.getTreeState().getCheckedNodeIds()));
        // The store's pools and schedulers keep running; the host would stop here.
        System.exit(0);
    }
}
