/*
 * Builds Mockito static mocks for the permission service helpers so that permission lookups return
 * rows parsed from JSON text instead of stored data. Each mocked query is matched by method name
 * and answered from text files under filePath when it is set, or else from strings built into
 * getText. Other static methods fall through to their real implementations. The filePath and
 * roleId fields are read each time an answer runs, so setters called later still change the
 * answers. Auth-set caches built through the mocks are kept in the static map and shared by every
 * instance.
 */
package kd.epm.epbs.common.mock.biz;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.epm.epbs.common.cache.permset.AuthSetBeanCache;
import kd.epm.epbs.common.cache.permset.AuthSetServiceHelper;
import kd.epm.epbs.common.mock.DynamicObjectMockerHelper;
import kd.epm.epbs.common.permission.data.context.RoleVersionBean;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.StringUtils;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * 权限mock公用类
 */
public class DataPermMocker {

    /**
     * Returned as role_id in the rows answered for queryRole, and as the version from the spied
     * RoleVersionBean objects in queryRoleVersions.
     */
    private Long roleId = 2258926024773338112L;

    /**
     * Shared by every instance, keyed by "modelId&appNum"; nothing in this class removes entries,
     * so a cache built once is reused even after filePath or roleId changes.
     */
    public static Map<String, Object> map = new HashMap<>(16);
    /**
     * When non-empty, the files authset.txt, permtree.txt, dataperm.txt and refmodel.txt are read
     * from this directory; when null or empty, the built-in text from getText is used.
     */
    private String filePath;


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Takes effect for answers run after the call, because the mock lambdas read the field when
     * they run, not when the mock is created.
     */
    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * 获取权限组的缓存
     *
     * @param modelId 模型id
     * @param appNum  应用编码
     * @return
     */
    protected AuthSetBeanCache getAuthSetBeanCache(Long modelId, String appNum) {
        // For modelId 5 and appNum "x" the key is "5&x"; initAuthSet runs only when that key is
        // absent, and the stored object is cast back to AuthSetBeanCache.
        return (AuthSetBeanCache) map.computeIfAbsent(modelId + "&" + appNum, o -> {
            return initAuthSet(modelId, appNum);
        });
    }


    /**
     * mock权限组创建类
     *
     * @return
     */
    public MockedStatic<AuthSetServiceHelper> getAuthSetMock() {
        // The default answer intercepts every static method of AuthSetServiceHelper on the current
        // thread; only methods named "query" are redirected, whatever their parameter list, and
        // the caller must close the returned mock.
        return Mockito.mockStatic(AuthSetServiceHelper.class, invocation -> {
            String name = invocation.getMethod().getName();
            if (name.equals("query")) {
                // Treats the first two arguments as the Long model id and the String app number
                // expected by getAuthSetDys.
                return getAuthSetDys(invocation.getArgument(0), invocation.getArgument(1));
            } else {
                return invocation.callRealMethod();
            }
        });
    }


    /**
     * 初始化权限组
     *
     * @param modelId
     * @param appNum
     * @return
     */
    protected AuthSetBeanCache initAuthSet(Long modelId, String appNum) {
        // The static mock is open only while the real createAuthSetCache runs, so its internal
        // query calls get the mocked rows; try-with-resources closes the mock before the cache is
        // returned.
        try (MockedStatic<AuthSetServiceHelper> authSetServiceHelperMockedStatic = getAuthSetMock()) {
            AuthSetBeanCache authSetBeanCache = new AuthSetBeanCache();
            AuthSetServiceHelper.createAuthSetCache(modelId, appNum, authSetBeanCache);
            // Mockito.spy copies the filled bean's state into a spy, so tests can stub or verify
            // calls on the cached object.
            return Mockito.spy(authSetBeanCache);
        }

    }

    /**
     * 获取权限组的Mock DynamicObjectCollection。
     *
     * @return 返回权限组的DynamicObjectCollection对象
     */
    protected DynamicObjectCollection getAuthSetDys(Long modelId, String appNum) {
        if (StringUtils.isNotEmpty(filePath)) {
            // The holder lets the lambda replace the result; it starts as an empty collection, so
            // an empty result comes back if the callback never runs, and if the callback runs more
            // than once the last parse wins.
            AtomicReference<DynamicObjectCollection> dynamicObjects = new AtomicReference<>(new DynamicObjectCollection());
            EpbsCommonMockHelper.readFileText(filePath + "/authset.txt", o -> {
                dynamicObjects.set(DynamicObjectMockerHelper.jsonToDynamicObjectCollection("epbs_auth_set", o));
            });
            return dynamicObjects.get();
        }
        // modelId and appNum play no part in either branch, so every model and app gets the same
        // auth-set rows.
        return DynamicObjectMockerHelper.jsonToDynamicObjectCollection("epbs_auth_set", getText("authset"));
    }


    /**
     * Returns built-in data by type: "authset" and "permtree" are plain JSON arrays, "dataperm"
     * and "refmodel" are "\n"-separated lines of the form type@key@json, and any other type yields
     * "".
     */
    private String getText(String type) {

        if (type.equals("authset")) {
            return "[{\"entryentity.dimnumber\":\"Entity\",\"entryentity.hasperm\":false,\"entryentity.group\":1996617394600032256,\"authbiz\":1000000000000000011,\"entryentity.entitynumber\":\"emr_structofentity\",\"authtype\":\"0\"},{\"entryentity.dimnumber\":\"Account\",\"entryentity.hasperm\":false,\"entryentity.group\":2255909322405986304,\"authbiz\":1000000000000000011,\"entryentity.entitynumber\":\"emr_structofaccount\",\"authtype\":\"0\"},{\"entryentity.dimnumber\":\"Custom\",\"entryentity.hasperm\":false,\"entryentity.group\":2255909348066738176,\"authbiz\":1000000000000000011,\"entryentity.entitynumber\":\"emr_structofcustom\",\"authtype\":\"0\"},{\"entryentity.dimnumber\":\"tplentity\",\"entryentity.hasperm\":false,\"entryentity.group\":2077524432183675904,\"authbiz\":1995013676268013568,\"entryentity.entitynumber\":\"emr_dataperm_tplentity\",\"authtype\":\"1\"},{\"entryentity.dimnumber\":\"emr_rptscheme\",\"entryentity.hasperm\":false,\"entryentity.group\":2255909500865232896,\"authbiz\":2068430366141580288,\"entryentity.entitynumber\":\"emr_rptscheme\",\"authtype\":\"1\"},{\"entryentity.dimnumber\":\"Entity\",\"entryentity.hasperm\":false,\"entryentity.group\":2255909770265379840,\"authbiz\":1000000000000000041,\"entryentity.entitynumber\":\"emr_structofentity\",\"authtype\":\"2\"},{\"entryentity.dimnumber\":\"Account\",\"entryentity.hasperm\":false,\"entryentity.group\":2255909811176621056,\"authbiz\":1000000000000000041,\"entryentity.entitynumber\":\"emr_structofaccount\",\"authtype\":\"2\"},{\"entryentity.dimnumber\":\"Custom\",\"entryentity.hasperm\":false,\"entryentity.group\":2255909836879315968,\"authbiz\":1000000000000000041,\"entryentity.entitynumber\":\"emr_structofcustom\",\"authtype\":\"2\"},{\"entryentity.dimnumber\":\"tplentity\",\"entryentity.hasperm\":false,\"entryentity.group\":2010940975911842816,\"authbiz\":1000000000000000042,\"entryentity.entitynumber\":\"emr_dataperm_tplentity\",\"authtype\":\"2\"},{\"entryentity.dimnumber\":\"relationModel\",\"entryentity.hasperm\":false,\"entryentity.group\":2202136056009110528,\"authbiz\":1000000000000000043,\"entryentity.entitynumber\":\"emr_bizmodel\",\"authtype\":\"5\"}]";
        }
        if (type.equals("dataperm")) {
            return "dataperm@2010940975911842816@[{\"entryentity.dimnumber\":\"root\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216103592828385280,\"id\":2258927923417318400,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2010940975911842816,\"entryentity.entitynumber\":\"emr_templatecatalog\"}]\ndataperm@2077524432183675904@[{\"entryentity.dimnumber\":\"root\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216103592828385280,\"id\":2258927923408928769,\"entryentity.scope\":10,\"permval\":1,\"entryentity.seq\":0,\"groupset\":2077524432183675904,\"entryentity.entitynumber\":\"emr_templatecatalog\"}]\ndataperm@1996617394600032256@[{\"entryentity.dimnumber\":\"ORGB\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216097854567529472,\"id\":2258927923408929792,\"entryentity.scope\":50,\"permval\":1,\"entryentity.seq\":0,\"groupset\":1996617394600032256,\"entryentity.entitynumber\":\"emr_structofentity\"}]\ndataperm@2255909836879315968@[{\"entryentity.dimnumber\":\"Custom\",\"dseq\":1,\"permtree\":2258926024857223168,\"entryentity.memberid\":2200180483344617478,\"id\":2258927923417317379,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2255909836879315968,\"entryentity.entitynumber\":\"emr_structofcustom\"},{\"entryentity.dimnumber\":\"CUNone\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2200180484451914754,\"id\":2258927923417318403,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2255909836879315968,\"entryentity.entitynumber\":\"emr_structofcustom\"}]\ndataperm@2255909770265379840@[{\"entryentity.dimnumber\":\"ORGB\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216097854567529472,\"id\":2258927923417317376,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2255909770265379840,\"entryentity.entitynumber\":\"emr_structofentity\"}]\ndataperm@2255909348066738176@[{\"entryentity.dimnumber\":\"CUNone\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2200180484451914754,\"id\":2258927923408929793,\"entryentity.scope\":10,\"permval\":1,\"entryentity.seq\":0,\"groupset\":2255909348066738176,\"entryentity.entitynumber\":\"emr_structofcustom\"}]\ndataperm@2255909811176621056@[{\"entryentity.dimnumber\":\"R1002\",\"dseq\":1,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216100786948062208,\"id\":2258927923417317377,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2255909811176621056,\"entryentity.entitynumber\":\"emr_structofaccount\"},{\"entryentity.dimnumber\":\"R1004\",\"dseq\":3,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216101709166458880,\"id\":2258927923417317378,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2255909811176621056,\"entryentity.entitynumber\":\"emr_structofaccount\"},{\"entryentity.dimnumber\":\"R1001\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216100309569157120,\"id\":2258927923417318401,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2255909811176621056,\"entryentity.entitynumber\":\"emr_structofaccount\"},{\"entryentity.dimnumber\":\"R1003\",\"dseq\":2,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216101269427238912,\"id\":2258927923417318402,\"entryentity.scope\":10,\"permval\":4,\"entryentity.seq\":0,\"groupset\":2255909811176621056,\"entryentity.entitynumber\":\"emr_structofaccount\"}]\ndataperm@2255909322405986304@[{\"entryentity.dimnumber\":\"R1003\",\"dseq\":0,\"permtree\":2258926024857223168,\"entryentity.memberid\":2216101269427238912,\"id\":2258927923408928768,\"entryentity.scope\":10,\"permval\":1,\"entryentity.seq\":0,\"groupset\":2255909322405986304,\"entryentity.entitynumber\":\"emr_structofaccount\"}]";
        }
        if (type.equals("refmodel")) {
            return "refmodel@2258926024932721665@[{\"dseq\":0,\"permtree\":2258926024932721665,\"id\":2258927923417318404,\"permval\":16,\"textentryentity.seq\":2,\"groupset\":2202136056009110528,\"textentryentity.config\":\"{\\\"2202135442055278592\\\":\\\"Rate\\\",\\\"2202135287495177216\\\":\\\"Date\\\"}\",\"textentryentity.datatype\":\"2\"},{\"dseq\":0,\"permtree\":2258926024932721665,\"id\":2258927923417318404,\"permval\":16,\"textentryentity.seq\":2,\"groupset\":2202136056009110528,\"textentryentity.config\":\"{\\\"2202135442055278592\\\":\\\"Rate\\\",\\\"2202135287495177216\\\":\\\"Date\\\"}\",\"textentryentity.datatype\":\"2\"},{\"dseq\":0,\"permtree\":2258926024932721665,\"id\":2258927923417318404,\"permval\":16,\"textentryentity.seq\":1,\"groupset\":2202136056009110528,\"textentryentity.config\":\"{\\\"filterRow\\\":[{\\\"id\\\":\\\"52GA+4AP0H8X\\\",\\\"leftBracket\\\":\\\"\\\",\\\"compareType\\\":\\\"21\\\",\\\"fieldName\\\":\\\"Num01\\\",\\\"rightBracket\\\":\\\"\\\",\\\"logic\\\":\\\"0\\\",\\\"value\\\":[{\\\"id\\\":\\\"52GA+4AP0GKN\\\",\\\"value\\\":\\\"0\\\"}],\\\"baseDataIds\\\":[]}],\\\"forList\\\":false}\",\"textentryentity.datatype\":\"1\"},{\"dseq\":0,\"permtree\":2258926024932721665,\"id\":2258927923417318404,\"permval\":16,\"textentryentity.seq\":0,\"groupset\":2202136056009110528,\"textentryentity.config\":\"rO0ABXQAGlsiTnVtMDEiLDEsNCwwLDAsbnVsbCwwLDFd\",\"textentryentity.datatype\":\"0\"},{\"dseq\":0,\"permtree\":2258926024932721665,\"id\":2258927923417318404,\"permval\":16,\"textentryentity.seq\":2,\"groupset\":2202136056009110528,\"textentryentity.config\":\"{\\\"2202135442055278592\\\":\\\"Rate\\\",\\\"2202135287495177216\\\":\\\"Date\\\"}\",\"textentryentity.datatype\":\"2\"}]";
        }
        // The role_id in these rows equals the default roleId value; calling setRoleId does not
        // change this text.
        if (type.equals("permtree")) {
            return "[{\"role_id\":2258926024773338112,\"model\":2200178023569866752,\"id\":2258926024857223168},{\"role_id\":2258926024773338112,\"model\":2202136056009110528,\"id\":2258926024932721665}]";
        }

        // An empty string passed to readText splits into one empty line, which formatLine turns
        // into an empty collection.
        return "";
    }

    /**
     * mock数据权限服务类DataPermServiceHelper，
     * 角色、数据权限分配、权限树等查询返回mock数据，其余方法调用真实实现
     *
     * @return 返回数据权限服务类的MockedStatic对象
     */
    public <T> MockedStatic getDataPermServiceMock() {
        // The helper class is resolved by name through ReflectUtils, and each intercepted static
        // call is dispatched on its method name alone.
        return Mockito.mockStatic(ReflectUtils.getClazz("kd.epm.epbs.business.permission.data.DataPermServiceHelper"), invocation -> {
            String name = invocation.getMethod().getName();
            if (name.equals("queryRole")) {
                // Answers with two role-user rows: one for the user id passed as the first
                // argument, and one for user id 2 as a user group, both bound to roleId.
                DynamicObjectCollection list = new DynamicObjectCollection();

                // This local map hides the static cache field of the same name, so role rows never
                // enter the auth-set cache.
                Map<String, Object> map = new HashMap<>(16);
                map.put("user_id", invocation.getArgument(0));
                map.put("usertype", "bos_user");
                map.put("role_id", roleId);
                list.add(DynamicObjectMockerHelper.map2DynamicObject("epbs_dataperm_roleuser", map, true));

                // The same map is reused: the three keys are overwritten for the second row after
                // the first row has been built from it.
                map.put("user_id", 2L);//用户 + 用户组
                map.put("usertype", "bos_usergroup");
                map.put("role_id", roleId);
                list.add(DynamicObjectMockerHelper.map2DynamicObject("epbs_dataperm_roleuser", map, true));

                return list;

            } else if (name.equals("queryDataPermAssign")) {
                // Passes the tree-to-key map and the group-set id through; only the group-set id
                // affects the result.
                return initQueryDataPermAssign(invocation.getArgument(0), invocation.getArgument(1));
            } else if (name.equals("queryDataPermAssign2RefModel")) {
                return initQueryDataPermAssign2RefModel(invocation.getArgument(0));
            } else if (name.equals("queryDataPermTree")) {
                return initQueryDataPermTree();
            } else if (name.equals("getAcctId")) {
                // Answers with the account id of the current RequestContext instead of calling the
                // real lookup.
                return RequestContext.get().getAccountId();
            } else if (name.equals("queryRoleVersions")) {
                // Runs the real query first, then wraps each bean in a spy whose
                // getOrCreateVersion and getCurVersion both answer roleId.
                List<RoleVersionBean> list = (List<RoleVersionBean>) invocation.callRealMethod();
                if (CollectionUtils.isNotEmpty(list)) {
                    list = list.stream().map(o -> {
                        RoleVersionBean spy = Mockito.spy(o);
                        // doAnswer().when(spy) stubs without invoking the real method during
                        // setup, and lenient() keeps strict stubbing from failing when a test
                        // never calls one of these stubs.
                        Mockito.lenient().doAnswer(answer -> roleId).when(spy).getOrCreateVersion();
                        Mockito.lenient().doAnswer(answer -> roleId).when(spy).getCurVersion();
                        return spy;
                    }).collect(Collectors.toList());
                }


                // A null or empty list from the real method is returned unchanged.
                return list;
            } else {
                return invocation.callRealMethod();
            }
        });
    }

    /**
     * Takes no arguments, so every call gets the same tree rows, from permtree.txt or from the
     * built-in "permtree" text.
     */
    private DynamicObjectCollection initQueryDataPermTree() {
        if (StringUtils.isNotEmpty(filePath)) {

            AtomicReference<DynamicObjectCollection> dynamicObjects = new AtomicReference<>(new DynamicObjectCollection());
            EpbsCommonMockHelper.readFileText(filePath + "/permtree.txt", o -> {
                dynamicObjects.set(DynamicObjectMockerHelper.jsonToDynamicObjectCollection("epbs_dataperm_tree", o));
            });
            return dynamicObjects.get();
        }
        return DynamicObjectMockerHelper.jsonToDynamicObjectCollection("epbs_dataperm_tree", getText("permtree"));


    }

    /**
     * 获取关联模型数据权限单据mock DynamicObjectCollection。
     * 根据权限树id获取对应的数据权限DynamicObjectCollection对象
     *
     * @param tree2KeyMap 以权限树id为键的映射
     * @return 返回数据权限的DynamicObjectCollection对象
     */
    private DynamicObjectCollection initQueryDataPermAssign2RefModel(Map<Long, Tuple<RoleVersionBean, Long>> tree2KeyMap) {
        // Rows for all keys accumulate in one collection, in the map's iteration order; the Tuple
        // values are never read.
        DynamicObjectCollection col = new DynamicObjectCollection();

        if (StringUtils.isNotEmpty(filePath)) {
            tree2KeyMap.forEach((treeKey, tupleValue) -> {
                // For tree key 7 the prefix is "refmodel@7@", so only lines for exactly that tree
                // id are kept.
                String matchPrefix = "refmodel@" + treeKey + "@";
                // refmodel.txt is read again for each key in the map.
                EpbsCommonMockHelper.readFileText(filePath + "/refmodel.txt", o -> {
                    col.addAll(formatLine(matchPrefix, o));
                });
            });
        } else {
            tree2KeyMap.forEach((treeKey, tupleValue) -> {
                String matchPrefix = "refmodel@" + treeKey + "@";
                col.addAll(readText(matchPrefix, getText("refmodel")));
            });


        }


        return col;
    }

    /**
     * 获取数据集权限单据mock DynamicObjectCollection。
     * 根据groupset获取对应的数据集权限DynamicObjectCollection对象
     *
     * @param tree2KeyMap 以权限树id为键的映射
     * @param groupSetId  数据集id
     * @return 返回数据集权限的DynamicObjectCollection对象
     */
    private DynamicObjectCollection initQueryDataPermAssign(Map<Long, Tuple<RoleVersionBean, Long>> tree2KeyMap, Long groupSetId) {
        DynamicObjectCollection col = new DynamicObjectCollection();

        // For groupSetId 42 the prefix is "dataperm@42@"; tree2KeyMap is not consulted, so all
        // trees share the same rows for a group set.
        String matchPrefix = "dataperm@" + groupSetId + "@";
        if (StringUtils.isNotEmpty(filePath)) {
            EpbsCommonMockHelper.readFileText(filePath + "/dataperm.txt", o -> {
                col.addAll(formatLine(matchPrefix, o));
            });
        } else {
            col.addAll(readText(matchPrefix, getText("dataperm")));
        }
        return col;
    }

    public DynamicObjectCollection readText(String matchPrefix, String text) {
        DynamicObjectCollection col = new DynamicObjectCollection();
        // Each "\n"-separated line is filtered separately; a line that does not match adds an
        // empty collection, so the result holds only rows from matching lines.
        String[] split = text.split("\n");
        for (String string : split) {
            col.addAll(formatLine(matchPrefix, string));
        }

        return col;
    }


    private DynamicObjectCollection formatLine(String matchPrefix, String line) {
        // The prefix ends with "@", so "dataperm@12@" does not match a line that starts with
        // "dataperm@123@".
        if (StringUtils.isNotEmpty(line) && line.startsWith(matchPrefix)) {
            // A limit of 3 keeps any "@" inside the JSON in the third part; for example,
            // "dataperm@42@[...]" splits into "dataperm", "42" and "[...]".
            String[] keyvalue = line.split("@", 3);
            if (keyvalue.length < 3) {
                return new DynamicObjectCollection();
            }
            String groupId = keyvalue[1];
            String json = keyvalue[2];
            // Rows from both the dataperm and the refmodel lines are parsed as the
            // "epbs_dataperm_assign" entity.
            return DynamicObjectMockerHelper.jsonToDynamicObjectCollection("epbs_dataperm_assign", json);
        }
        // An empty or non-matching line yields an empty collection rather than null, so callers
        // can always call addAll on the result.
        return new DynamicObjectCollection();
    }

}
