/*
 * Builds one test model cache from synthetic rows made with DynamicObjectMocker and run through
 * the real bean factories, and opens static mocks that send the model, member and property cache
 * helpers to it or to MemberCacheMock. createModelCacheMock fills the cache in a fixed order: the
 * model row, dimensions with their types, views, the domain and its dimension references, business
 * models and their fields, and last the business model map. The static modelCacheMock is the only
 * shared state, guarded by the class lock. The caller must close each returned MockedStatic.
 */
package kd.epm.epbs.common.mock.biz;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.mock.DynamicObjectMocker;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.BizModelDomainFactory;
import kd.epm.epbs.common.model.bean.DimTypeBeanFactory;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.DimensionFactory;
import kd.epm.epbs.common.model.bean.ViewFactory;
import kd.epm.epbs.common.model.cache.DimTypeCache;
import kd.epm.epbs.common.model.cache.DimTypeCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsPropCacheHelper;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * 单元测试：内置测试体系的模型、成员和属性缓存
 *
 * The built-in test model MODEL_ID is an EMR model with the twelve dimensions whose members and
 * properties MemberCacheMock holds as text. Each dimension has one view group "ViewGroup" and one
 * default view in it, with the view ids the member rows use. The route view of the entity group is
 * "EntityViewGroup" and its from view "FromViewGroup". One business domain holds every dimension,
 * and two business models, "mulitModel" (multidimensional) and "relationModel" (relational), have
 * one field per dimension, numbered like the dimension and bound to its default view.
 */
public class ModelCacheTestHelper {

    /**
     * Boxed so the ModelCacheHelper mock can test MODEL_ID.equals against the boxed call argument;
     * a Long equals only another Long, so an argument of another numeric type does not match.
     */
    public static final Long MODEL_ID = 2200178030540800000L;

    /**
     * Prefixes the names in each dimension type row, e.g. Entity gives the tree model
     * "emr_entitytree" and the member table "t_emr_entitymember".
     */
    private static final String APP_NUM = "emr";
    /**
     * Fixed ids for the single business domain and the two business models; the models' field ids
     * come from separate bases in addFieldRows.
     */
    private static final long DOMAIN_ID = 2200180600000000001L;
    private static final long MULTI_MODEL_ID = 2200180600000000101L;
    private static final long RELATION_MODEL_ID = 2200180600000000102L;

    /**
     * id, number, name, short number, dimension type code, view group id, view id.
     */
    private static final Object[][] DIMENSIONS = {
            {2200178030658241536L, "Entity", "组织", "E", "1", 2200178031195112448L, 2200178032755392512L},
            {2200178030683406336L, "Account", "科目", "A", "8", 2200178035976617984L, 2200178036437991424L},
            {2200178030708573184L, "Year", "财年", "FY", "10", 2200178039768269824L, 2200178040296752128L},
            {2200178030733737984L, "Period", "期间", "P", "2", 2200178042863665152L, 2200178043325038592L},
            {2200178030758904832L, "Scenario", "情景", "S", "7", 2200178048769245184L, 2200178049322893312L},
            {2200178030775681024L, "Process", "过程", "BP", "6", 2200178052099522560L, 2200178052569285632L},
            {2200178030800847872L, "Currency", "币种", "C", "4", 2200178056704869376L, 2200178057224963072L},
            {2200179960407183360L, "InternalCompany", "往来主体", "IC", "11", 2200179960784670720L, 2200179966186935296L},
            {2200180252364297216L, "Version", "版本", "V", "3", 2200180254461449218L, 2200180254738273280L},
            {2200180482816135168L, "Custom", "Custom", "CU", "9", 2200180482891632642L, 2200180483151679488L},
            {2218806924223193088L, "FromEntity", "来源组织", "FE", "14", 2218806924458075136L, 2218806925137552384L},
            {2218806953927254016L, "Route", "组织主体路径汇总", "R", "13", 2218806954095026176L, 2218806954321519616L},
    };

    /**
     * Number of every dimension's view group row, and the suffix of the two special default view
     * numbers in viewNumber.
     */
    private static final String VIEW_GROUP = "ViewGroup";

    /**
     * Null until the first getModelCache; it is read and written only inside the synchronized
     * methods, so concurrent first calls build it once.
     */
    private static EpbsModelCacheMock<EpbsModelCache> modelCacheMock;

    /**
     * The test model cache, built on first use and kept for the JVM; reset() only clears the stubs
     * and calls recorded on it.
     */
    public static synchronized EpbsModelCache getModelCache() {
        if (modelCacheMock == null) {
            modelCacheMock = createModelCacheMock();
        }
        return modelCacheMock.getModelCache();
    }

    private static EpbsModelCacheMock<EpbsModelCache> createModelCacheMock() {
        EpbsModelCacheMock<EpbsModelCache> mock = new EpbsModelCacheMock<>();
        // The model row goes in first, before anything reads the cache; modelCache below is handed
        // to BizModelDomainFactory.
        mock.init(row("emr_model", "id", MODEL_ID, "number", "TestModel", "name", "测试体系", "shownumber", "TestModel",
                "datasource_id", 1L, "mddxds_id", 2L, "appnums", APP_NUM, "srcappnum", APP_NUM));
        EpbsModelCache modelCache = mock.getModelCache();

        mock.setDimensionMap(createDimensionMap());
        // Views come from 24 rows, a group and a default view per dimension, turned into beans by
        // the real ViewFactory.
        mock.setViewMap(new ViewFactory().queryBeansByModel(createViewDys()));

        // One domain row, not a consolidation domain; createDimRef then adds to it one reference
        // per dimension, each carrying the dimension's default view.
        Map<Long, BizModelDomainBean> domainMap = BizModelDomainFactory.createBizModelDomainBean(modelCache,
                new DynamicObject[]{row("emr_businessdomain", "id", DOMAIN_ID, "number", "domain01", "name", "业务领域",
                        "isconsolidation", false)});
        BizModelDomainFactory.createDimRef(domainMap, createDimRefDys());
        mock.setBizModelDomainMap(domainMap);

        DynamicObjectCollection bizModels = new DynamicObjectCollection();
        bizModels.add(bizModelRow(MULTI_MODEL_ID, "mulitModel", "多维模型", "1", "1"));
        bizModels.add(bizModelRow(RELATION_MODEL_ID, "relationModel", "关系模型", "2", "2"));
        mock.setBizModelDys(bizModels);
        DynamicObjectCollection fields = new DynamicObjectCollection();
        // Field ids start 1000 apart, so the twelve fields of each model (base to base + 11) never
        // collide.
        addFieldRows(fields, MULTI_MODEL_ID, 2200180600000001000L);
        addFieldRows(fields, RELATION_MODEL_ID, 2200180600000002000L);
        mock.setBizModelRelationModelDys(fields);
        // Runs after both the business model rows and their field rows are set, as the last step
        // of the build.
        mock.initBizModelMap();
        return mock;
    }

    /**
     * The dimension types come from rows as well, through a DimTypeCache handed to DimensionFactory.
     */
    private static Map<Long, DimensionBean> createDimensionMap() {
        DynamicObject[] dimTypeDys = new DynamicObject[DIMENSIONS.length];
        DynamicObject[] dimensionDys = new DynamicObject[DIMENSIONS.length];
        for (int i = 0; i < DIMENSIONS.length; i++) {
            Object[] dim = DIMENSIONS[i];
            // E.g. Entity, type code "1", gets type id 2200100000000000001; the dimension row
            // points at it through dtypeid_id.
            long dimTypeId = dimTypeId(dim);
            // The lower-cased number names the tables, e.g. InternalCompany gives
            // "emr_internalcompanytree" and "t_emr_internalcompanymember".
            String typeName = ((String) dim[1]).toLowerCase();
            dimTypeDys[i] = row("epbs_dimtype", "id", dimTypeId, "number", dim[1], "name", dim[2], "shortnumber", dim[3],
                    "type", dim[4], "membertreemodel", APP_NUM + "_" + typeName + "tree", "membertreefrom", APP_NUM + "_" + typeName + "tree",
                    "membertreetable", "t_" + APP_NUM + "_" + typeName + "tree", "membermembermodel", APP_NUM + "_" + typeName + "member",
                    "membertable", "t_" + APP_NUM + "_" + typeName + "member", "isshowview", true, "appnumber", APP_NUM, "status", "1");
            // dseq follows the array order, from Entity 1 to Route 12.
            dimensionDys[i] = row("emr_dimension", "id", dim[0], "number", dim[1], "name", dim[2], "shortnumber", dim[3],
                    "dtypeid_id", dimTypeId, "issysdimension", true, "description", dim[2], "dseq", i + 1, "reftype", 0, "refid", 0L);
        }
        DimTypeCache dimTypeCache = new DimTypeCache();
        // DimTypeCache gets its type map by setting the private field dimTypeMap directly, so no
        // real cache load runs.
        EpbsCommonMockHelper.setFieldValue(dimTypeCache, "dimTypeMap", DimTypeBeanFactory.getDimTypeMap(dimTypeDys, new HashMap<>(16)));
        // DimTypeCacheHelper.get answers this cache only while DimensionFactory builds the beans;
        // closing the mock on leaving the try restores the real helper.
        try (MockedStatic<DimTypeCacheHelper> dimTypeCacheHelper = Mockito.mockStatic(DimTypeCacheHelper.class)) {
            dimTypeCacheHelper.when(DimTypeCacheHelper::get).thenReturn(dimTypeCache);
            return new DimensionFactory().queryBeansByModel(dimensionDys);
        }
    }

    /**
     * Each dimension gets its view group first and then its default view.
     */
    private static DynamicObject[] createViewDys() {
        // Two rows per dimension: the group at index 2i and the default view at 2i+1, e.g.
        // Account's at 2 and 3.
        DynamicObject[] views = new DynamicObject[DIMENSIONS.length * 2];
        for (int i = 0; i < DIMENSIONS.length; i++) {
            Object[] dim = DIMENSIONS[i];
            // The group has parent 0 and is not default; the view below takes the group id as its
            // parent and is the default.
            views[i * 2] = viewRow((Long) dim[5], VIEW_GROUP, "视图组", (Long) dim[0], 0L, false);
            views[i * 2 + 1] = viewRow((Long) dim[6], viewNumber((String) dim[1]), dim[2] + "视图", (Long) dim[0], (Long) dim[5], true);
        }
        return views;
    }

    /**
     * Route's default view is numbered "EntityViewGroup", FromEntity's "FromViewGroup", and every
     * other dimension's "View".
     */
    private static String viewNumber(String dimNumber) {
        if ("Route".equals(dimNumber)) {
            return "Entity" + VIEW_GROUP;
        }
        if ("FromEntity".equals(dimNumber)) {
            return "From" + VIEW_GROUP;
        }
        return "View";
    }

    /**
     * Every property is set, zero or empty where it plays no part, because a row built through
     * DynamicObjectMocker knows only the properties added to it.
     */
    private static DynamicObject viewRow(long id, String number, String name, long dimensionId, long groupId, boolean isDefault) {
        return row("emr_struct_view", "id", id, "number", number, "name", name, "dimension_id", dimensionId, "parent_id", groupId,
                "isdefault", isDefault, "type", "1", "bizmodel_id", 0L, "businessdomain_id", 0L, "isconsolidation", false,
                "entitydimension_id", 0L, "refentitydim_id", 0L, "refentityviewgp_id", 0L, "startday", 0, "startmonth", 0,
                "endday", 0, "endmonth", 0, "periodtype", "");
    }

    /**
     * One reference row per dimension in DOMAIN_ID, each with a single view entry holding the
     * dimension's default view id (DIMENSIONS[i][6]).
     */
    private static DynamicObject[] createDimRefDys() {
        DynamicObject[] refs = new DynamicObject[DIMENSIONS.length];
        for (int i = 0; i < DIMENSIONS.length; i++) {
            DynamicObjectCollection dimViews = new DynamicObjectCollection();
            dimViews.add(row("emr_dimmodelref_views", "view_id", DIMENSIONS[i][6]));
            refs[i] = row("emr_dimmodelref", "businessdomain_id", DOMAIN_ID, "dimension_id", DIMENSIONS[i][0], "dimviews", dimViews);
        }
        return refs;
    }

    /**
     * References are given both as an id-only row and as the matching "_id" value, here and in the
     * field rows; the catalog is the empty reference 0.
     */
    private static DynamicObject bizModelRow(long id, String number, String name, String type, String storageDbType) {
        return row("emr_bizmodel", "id", id, "number", number, "name", name, "businessdomainid", ref(DOMAIN_ID),
                "businessdomainid_id", DOMAIN_ID, "cubenumber", number, "enable", "1", "stepconsolidate", false, "type", type,
                "priority", "", "dmcatalog", ref(0L), "dmcatalog_id", 0L, "datamodelid", 0L, "uniquecheck", "",
                "isextmulti", false, "isunion", false, "modelsource", "0", "storagedbtype", storageDbType);
    }

    /**
     * One field per dimension, created from the business domain ("3"), bound to the dimension's
     * default view.
     */
    private static void addFieldRows(DynamicObjectCollection fields, long bizModelId, long firstId) {
        // Each field takes id firstId + i and dseq i + 1, e.g. Year in relationModel is
        // 2200180600000002002 with dseq 3; its one dimmembers entry holds the default view.
        for (int i = 0; i < DIMENSIONS.length; i++) {
            Object[] dim = DIMENSIONS[i];
            DynamicObjectCollection dimMembers = new DynamicObjectCollection();
            dimMembers.add(row("emr_relationmodelentity_members", "view_id", dim[6]));
            fields.add(row("emr_relationmodelentity", "id", firstId + i, "number", dim[1], "name", dim[2], "type", "1",
                    "bizmodel", ref(bizModelId), "bizmodel_id", bizModelId, "dseq", i + 1, "datatye", "2", "fieldSize", 0,
                    "createtype", "3", "ismustinput", true, "isenable", true, "isconnect", false, "aggoprttype", "1",
                    "selectmodelid", ref(0L), "dimension", ref((Long) dim[0]), "businessdomainid", ref(DOMAIN_ID),
                    "enum", ref(0L), "ismetric", false, "mddimtype", "1", "dimmembers", dimMembers,
                    "dimbasedatas", new DynamicObjectCollection()));
        }
    }

    /**
     * Base plus the numeric type code: "13" (Route) gives 2200100000000000013. The codes in
     * DIMENSIONS are all distinct, so the ids are too; a non-numeric code would throw
     * NumberFormatException.
     */
    private static long dimTypeId(Object[] dim) {
        return 2200100000000000000L + Long.parseLong((String) dim[4]);
    }

    /**
     * An entity-less row with just an id, used as a reference value; added to a row, it becomes a
     * reference property that also answers "x_id".
     */
    private static DynamicObject ref(long id) {
        return row(null, "id", id);
    }

    /**
     * keyValues alternate property name and value; an odd length throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static DynamicObject row(String entity, Object... keyValues) {
        DynamicObjectMocker mocker = new DynamicObjectMocker(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            mocker.add((String) keyValues[i], keyValues[i + 1]);
        }
        return mocker.getObject();
    }

    /**
     * The business domain of a business model of the test model, e.g. getDomainId("mulitModel").
     */
    public static long getDomainId(String bizModelNumber) {
        return getModelCache().getBizModelByNum(bizModelNumber).getBizModelDomainId();
    }

    /**
     * The view of the dimension's field in a business model of the test model.
     */
    public static long getViewId(String bizModelNumber, String dimNumber) {
        // Takes the first view id; List.get throws IndexOutOfBoundsException when the field has no
        // view.
        List<Long> viewIds = getModelCache().getBizModelByNum(bizModelNumber).getBizModelDim(dimNumber).getViewIds();
        return viewIds.get(0);
    }

    /**
     * ModelCacheHelper.get answers the test model cache for MODEL_ID; every other call, and every
     * other model, runs the real code.
     */
    public static MockedStatic<ModelCacheHelper> getModelCacheHelperMock() {
        // The caller closes the returned mock; like every Mockito static mock, it routes calls
        // only on the thread that opened it.
        return Mockito.mockStatic(ModelCacheHelper.class, invocation -> {
            // Only the one-argument get with MODEL_ID as a Long matches; any other model or
            // overload falls through to the real method.
            if ("get".equals(invocation.getMethod().getName()) && invocation.getArguments().length == 1
                    && MODEL_ID.equals(invocation.getArgument(0))) {
                return getModelCache();
            }
            return invocation.callRealMethod();
        });
    }

    /**
     * EpbsMemberCacheHelper.get answers the member caches MemberCacheMock builds for the model, by
     * dimension id or number; invalidation does nothing, and other calls run the real code.
     */
    public static MockedStatic<EpbsMemberCacheHelper> getMemberCacheHelperMock() {
        return Mockito.mockStatic(EpbsMemberCacheHelper.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "get": {
                    // Argument 1 is passed on as given, so a dimension asked for by number and by
                    // id uses two keys, e.g. "2200178030540800000&Entity" and
                    // "2200178030540800000&2200178030658241536".
                    long modelId = invocation.getArgument(0);
                    Object dimension = invocation.getArgument(1);
                    // The supplier builds MemberCacheMock's member caches for the whole model from
                    // EpbsModelCacheHelper.get and returns null.
                    return MemberCacheMock.getMemberCache(modelId + "&" + dimension, () -> {
                        MemberCacheMock.initMemberCache(EpbsModelCacheHelper.get(modelId));
                        return null;
                    });
                }
                // Invalidation is a no-op, so cached members stay for later tests.
                case "invalidate":
                case "invalidateDims":
                    return null;
                default:
                    return invocation.callRealMethod();
            }
        });
    }

    /**
     * EpbsPropCacheHelper.get and getThreadCache answer the property caches MemberCacheMock builds
     * for the model; a dimension number is first turned into its id. Invalidation does nothing.
     */
    public static MockedStatic<EpbsPropCacheHelper> getPropCacheHelperMock() {
        return Mockito.mockStatic(EpbsPropCacheHelper.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "get":
                case "getThreadCache": {
                    long modelId = invocation.getArgument(0);
                    Object dimension = invocation.getArgument(1);
                    // Unlike the member mock, the key is always by id: "Entity" becomes
                    // 2200178030658241536 through the model's dimension; any non-String dimension
                    // is cast to Long.
                    long dimensionId = dimension instanceof String
                            ? EpbsModelCacheHelper.get(modelId).getDimension((String) dimension).getId()
                            : (Long) dimension;
                    return MemberCacheMock.getPropCache(modelId + "&" + dimensionId, () -> {
                        MemberCacheMock.initPropCache(EpbsModelCacheHelper.get(modelId));
                        return null;
                    });
                }
                case "invalidate":
                    return null;
                default:
                    return invocation.callRealMethod();
            }
        });
    }

    /**
     * Clears the stubs and calls recorded on the test model cache and stubs getAuthSet again; the
     * loaded model data stays.
     */
    public static synchronized void reset() {
        if (modelCacheMock != null) {
            EpbsModelCache modelCache = modelCacheMock.getModelCache();
            // Mockito.reset rejects an object that is not a mock, so the check guards it; the
            // re-stub comes after the reset, which would otherwise clear it.
            if (Mockito.mockingDetails(modelCache).isMock()) {
                Mockito.reset(modelCache);
                EpbsModelCacheMock.resetInitMock(modelCache);
            }
        }
    }
}
