/*
 * Builds Mockito spies of the member, property and enum caches for a model without touching a
 * database. Text lines of the form id@entity@json come from a built-in string when the model is
 * ModelCacheTestHelper.MODEL_ID, and from a classpath resource otherwise; they are parsed into
 * per-id data. The static query methods the caches load through are mocked to answer from that
 * data, and each cache's init is run by reflection while those mocks are open. Finished spies go
 * into three static maps keyed "modelId&id", which the get methods read and reset re-stubs; a get
 * method only finds a cache after the matching init has run.
 */
package kd.epm.epbs.common.mock.biz;

import static kd.epm.epbs.common.mock.DynamicObjectMockerHelper.jsonToDynamicObjectCollection;
import static kd.epm.epbs.common.mock.biz.EpbsCommonMockHelper.getFieldValue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.lenient;
import static org.mockito.Mockito.spy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.configuration.factory.PermItemFactory;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.mock.DynamicObjectMockerHelper;
import kd.epm.epbs.common.model.bean.BaseMemberBean;
import kd.epm.epbs.common.model.bean.BaseMemberFactory;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberFactory;
import kd.epm.epbs.common.model.bean.PropFactory;
import kd.epm.epbs.common.model.cache.EpbsEnumCache;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsPropCache;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.ThrowableHelper;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * Every member is static, so caches built here live for the whole JVM and are shared by every test
 * running in it. A cache is replaced only when an init for the same key runs again.
 */
public class MemberCacheMock {


    /**
     * Member-cache spies, each stored twice: under modelId&dimensionId and under
     * modelId&dimensionNumber, both pointing at the same instance. Insertion order follows the
     * order in which dimensions first appear in the parsed text.
     */
    private static Map<String, EpbsMemberCache> memberCacheMap = new LinkedHashMap<>(16);

    /**
     * Property-cache spies keyed modelId&dimensionId. A dimension gets one even when its lines
     * carry no JSON; both of its query answers are then empty.
     */
    private static Map<String, EpbsPropCache> propCacheMap = new LinkedHashMap<>(16);

    /**
     * Enum-cache spies keyed modelId&enumItemId. Unlike the other two maps, reset never visits
     * this one, and these spies are not re-stubbed after init.
     */
    private static Map<String, EpbsEnumCache> enumCacheMap = new LinkedHashMap<>(16);

    /**
     * Restores the default stubbing on every cached member and property spy, so stubbing or
     * verification set up by one test does not carry into the next. Because of the double key,
     * each member spy is reached twice through the map values; resetting it a second time leaves
     * it in the same state. Enum spies are left as they are.
     */
    public static void reset() {
        memberCacheMap.values().forEach(o -> {
            _resetMemberCacheMock(o);
        });
        propCacheMap.values().forEach(o -> {
            _resetPropCacheMock(o);
        });
    }

    /**
     * Clears all stubbing and recorded calls on a member-cache spy, then installs the one stub
     * every member spy carries: the multi-language sync is replaced by an answer that needs no
     * language data.
     */
    protected static void _resetMemberCacheMock(EpbsMemberCache o) {
        Mockito.reset(o);
        // doAnswer().when(o) is used rather than when(o.call()) because the second form would run
        // the real sync on the spy while stubbing. lenient keeps strict-stubbing runs from failing
        // a test that never triggers the sync.
        lenient().doAnswer(invocation->{
            // The private field is read through the declaring class EpbsMemberCache, so the lookup
            // also works when the spy's runtime class is a subclass such as EmrMemberCache.
            final Map<Long, BaseMemberBean> baseMemberBeanMap = (Map<Long, BaseMemberBean>) getFieldValue(EpbsMemberCache.class, o, "baseMemberMap");
            for(BaseMemberBean value : baseMemberBeanMap.values()){
                // Each member's short name becomes its own id as text in the current language. A
                // member with id 42 gets the short name "42".
                value.setShortName(new LocaleString(Lang.get().name(), value.getId() + ""));
            }
            return null;
        }).when(o).syncBaseMemberMulitLanguage();
    }

    /**
     * Property spies get no stub of their own. Reset only drops stubbing and recorded calls,
     * including the calls recorded while init ran.
     */
    protected static void _resetPropCacheMock(EpbsPropCache o) {
        Mockito.reset(o);
    }

    /**
     * Returns the member cache stored under key and calls the supplier only when none is stored
     * yet. The supplier's return value is ignored: the supplier must put the cache into
     * memberCacheMap itself, for instance by running initMemberCache, and the map is then read
     * again. If the supplier stores nothing under this key, the result is null.
     */
    public static EpbsMemberCache getMemberCache(String key, Supplier<EpbsMemberCache> supplier) {
        EpbsMemberCache epbsMemberCache = memberCacheMap.get(key);
        if (epbsMemberCache == null) {
            supplier.get();
        }
        // Read again rather than taken from the supplier, so the caller always gets the spy that
        // is registered in the map.
        epbsMemberCache = memberCacheMap.get(key);
        return epbsMemberCache;
    }

    /**
     * Same lookup as getMemberCache, for property caches. The supplier runs only on a miss, its
     * result is discarded, and the answer is whatever propCacheMap then holds under key, or null.
     */
    public static EpbsPropCache getPropCache(String key, Supplier<EpbsPropCache> supplier) {
        EpbsPropCache epbsPropCache = propCacheMap.get(key);
        if (epbsPropCache == null) {
            supplier.get();
        }
        return propCacheMap.get(key);
    }

    /**
     * Same lookup for enum caches. The supplier is expected to fill enumCacheMap, for example
     * through initEnumCache, or the result is null.
     */
    public static EpbsEnumCache getEnumCache(String key, Supplier<EpbsEnumCache> supplier) {
        EpbsEnumCache epbsEnumCache = enumCacheMap.get(key);
        if (epbsEnumCache == null) {
            supplier.get();
        }
        return enumCacheMap.get(key);
    }


    /**
     * Enum data is read from the same .member resource as the member data; only lines whose middle
     * field names an enum entity are used. For model id 7 the path is modelfile/7.member.
     */
    public static Map<String, EpbsEnumCache> initEnumCache(EpbsModelCache epbsModelCache) {
        String filePath = "modelfile/" + epbsModelCache.getModel().getId() + ".member";
        return initEnumCache(epbsModelCache, filePath);
    }


    /**
     * Builds the classpath path modelfile/<modelId>.member. The overload ignores the path for the
     * built-in model, whose data comes from getDefaultMemberText.
     */
    public static Map<String, EpbsMemberCache> initMemberCache(EpbsModelCache epbsModelCache) {
        String filePath = "modelfile/" + epbsModelCache.getModel().getId() + ".member";
        return initMemberCache(epbsModelCache, filePath);
    }

    /**
     * Property data has its own file, modelfile/<modelId>.prop, which the overload below parses.
     */
    public static Map<String, EpbsPropCache> initPropCache(EpbsModelCache epbsModelCache) {
        String filePath = "modelfile/" + epbsModelCache.getModel().getId() + ".prop";
        return initPropCache(epbsModelCache, filePath);
    }

    /**
     * Built-in property data for the built-in model, one record per line, with lines separated by
     * \r\n. Only the first two lines hold JSON; they share one dimension id and differ in entity
     * name. Every other line is an id followed by @ and nothing else, which still registers that
     * dimension with empty property data. Each such id appears twice; the second occurrence finds
     * the existing entry and changes nothing.
     */
    private static String getDefaultPropText() {
        return "2200178030658241536@emr_propertydefined@[{\"basedata\":null,\"number\":\"A0001\",\"bizmodel\":null,\"datatype\":\"1\",\"scope\":\"1\",\"refdimension\":null,\"name\":\"A0001\",\"propvalues\":[],\"id\":2216066570965286912,\"timetype\":\"\",\"businessdomain\":null,\"enum\":null},{\"basedata\":null,\"number\":\"A002\",\"bizmodel\":null,\"datatype\":\"3\",\"scope\":\"1\",\"refdimension\":null,\"name\":\"A002\",\"propvalues\":[],\"id\":2216066730491445248,\"timetype\":\"1\",\"businessdomain\":null,\"enum\":null},{\"basedata\":null,\"number\":\"A003\",\"bizmodel\":null,\"datatype\":\"3\",\"scope\":\"1\",\"refdimension\":null,\"name\":\"aadas\",\"propvalues\":[],\"id\":2216066826322857984,\"timetype\":\"2\",\"businessdomain\":null,\"enum\":null},{\"basedata\":null,\"number\":\"A0004\",\"bizmodel\":null,\"datatype\":\"5\",\"scope\":\"1\",\"refdimension\":{\"number\":\"Period\",\"name\":\"期间\",\"id\":2200178030733737984},\"name\":\"A0004\",\"propvalues\":[{\"sourcenumber\":\"Q1\",\"sourcename\":\"1季度\",\"id\":2216067103960616961},{\"sourcenumber\":\"Q2\",\"sourcename\":\"2季度\",\"id\":2216067103960616962}],\"id\":2216067103960616960,\"timetype\":\"\",\"businessdomain\":null,\"enum\":null}]\r\n" +
                "2200178030658241536@emr_membpropval@[{\"propertydefined\":{\"number\":\"A0001\",\"name\":\"A0001\",\"id\":2216066570965286912},\"id\":2216088210176475136,\"propval\":\"0002\",\"memberid\":2200178034995151872},{\"propertydefined\":{\"number\":\"A003\",\"name\":\"aadas\",\"id\":2216066826322857984},\"id\":2216088210176475137,\"propval\":\"2025-05-16 14:51:32\",\"memberid\":2200178034995151872},{\"propertydefined\":{\"number\":\"A0004\",\"name\":\"A0004\",\"id\":2216067103960616960},\"id\":2216088210176475138,\"propval\":\"2216067103960616961\",\"memberid\":2200178034995151872},{\"propertydefined\":{\"number\":\"A002\",\"name\":\"A002\",\"id\":2216066730491445248},\"id\":2216088210176475139,\"propval\":\"2025-05-16\",\"memberid\":2200178034995151872}]\r\n" +
                "2200178030683406336@\r\n" +
                "2200178030683406336@\r\n" +
                "2200178030708573184@\r\n" +
                "2200178030708573184@\r\n" +
                "2200178030733737984@\r\n" +
                "2200178030733737984@\r\n" +
                "2200178030758904832@\r\n" +
                "2200178030758904832@\r\n" +
                "2200178030775681024@\r\n" +
                "2200178030775681024@\r\n" +
                "2200178030800847872@\r\n" +
                "2200178030800847872@\r\n" +
                "2200179960407183360@\r\n" +
                "2200179960407183360@\r\n" +
                "2200180252364297216@\r\n" +
                "2200180252364297216@\r\n" +
                "2200180482816135168@\r\n" +
                "2200180482816135168@";
    }

    /**
     * Parses property lines into dimensionId -> [memberPropValues, propertyDefinitions] collection
     * pairs. It then builds one property-cache spy per dimension while PropFactory is statically
     * mocked to answer from that pair, and registers each spy in propCacheMap.
     */
    public static Map<String, EpbsPropCache> initPropCache(EpbsModelCache epbsModelCache, String filePath) {
        // LinkedHashMap keeps dimensions in first-seen order, which is also the order in which
        // caches are built and put into propCacheMap.
        Map<Long, DynamicObjectCollection[]> map = new LinkedHashMap<>(16);
        // The model maps the generic property-definition name to its own entity name. A line whose
        // middle field equals that name fills the definitions slot; any other entity name fills
        // the member-values slot.
        String propertyDefinedEntity = epbsModelCache.getMetaDataEntity("epbs_propertydefined");
        // One shared empty collection seeds both slots of every new entry. Slots are replaced,
        // never appended to, and the stubs hand out arrays, so no line writes into this shared
        // instance.
        DynamicObjectCollection empty = new DynamicObjectCollection();
        // each line: dimensionId@formId@json
        Consumer<String> lineConsumer = line -> {
            // Limit 3 keeps any @ inside the JSON in the third part. With a positive limit,
            // trailing empty strings are kept, so "123@" splits into ["123", ""] while "123" alone
            // gives ["123"].
            String[] keyvalue = line.split("@", 3);
            String key = keyvalue[0];
            // A line with no @ at all, including a blank line, registers nothing.
            if (keyvalue.length == 1) {
                return;
            }
            // A line with an @ but no JSON stops after this step. Its dimension is registered with
            // both slots empty, so it still gets a cache whose queries return empty arrays.
            DynamicObjectCollection[] dataSets = map.computeIfAbsent(IDUtils.toLong(key), id -> new DynamicObjectCollection[]{empty, empty});
            String formId = keyvalue[1];
            // Only a three-part line replaces a slot. A later line for the same dimension and slot
            // overwrites the earlier one rather than merging with it.
            if (keyvalue.length == 3) {
                // The JSON part is handed whole to the helper, together with the entity name that
                // tells it which entity's rows to build.
                String value = keyvalue[2];
                if (formId.equals(propertyDefinedEntity)) {
                    // Definitions go to slot 1, which queryDys answers below.
                    dataSets[1] = jsonToDynamicObjectCollection(formId, value, true);
                } else {
                    // Every other entity, such as member property values, goes to slot 0, which
                    // queryMemberProps answers.
                    dataSets[0] = jsonToDynamicObjectCollection(formId, value, true);
                }
            }
        };
        // Only the built-in model skips the resource file; any other model id needs a matching
        // resource on the classpath.
        if (ModelCacheTestHelper.MODEL_ID.equals(epbsModelCache.getModel().getId())) {
            // The property text is split on "\r\n" while the member text is split on "\n"; the two
            // separators are not interchangeable. A blank line here is skipped by the length check,
            // as it is in resource files.
            String[] split = getDefaultPropText().split("\r\n");
            for (String line : split) {
                lineConsumer.accept(line);
            }
        } else {
            // A resource that does not exist yields a null stream, and InputStreamReader rejects
            // null with NullPointerException. That, like any read error or any exception thrown
            // while parsing a line, is caught below and rethrown as KDBizException. The reader
            // decodes bytes with the platform default charset.
            try (InputStream in = PermItemFactory.class.getClassLoader().getResourceAsStream(filePath);
                 BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                String line = null;
                // Reading runs to the end of the stream; a blank line is skipped by the length
                // check.
                while ((line = br.readLine()) != null) {
                    // Lines reach the consumer in file order, so for one dimension a later line
                    // can overwrite a slot that an earlier line set.
                    lineConsumer.accept(line);
                }
            } catch (Exception e) {
                // The caught exception is turned into text with ThrowableHelper.toString; only
                // that string is passed to KDBizException, with no cause.
                throw new KDBizException(ThrowableHelper.toString(e));
            }
        }
        // The static mock exists only inside this block, so every cache must run init here. Once
        // the block closes, PropFactory returns to its real methods and later calls reach them.
        try (MockedStatic<PropFactory> propFactoryMockedStatic = Mockito.mockStatic(PropFactory.class)) {
            // queryDys answers with the definitions slot for the dimension id passed as the second
            // argument. A dimension that appeared in no line has no entry, so map.get returns null
            // and the answer throws NullPointerException; only dimensions present in the data can
            // be queried.
            propFactoryMockedStatic.when(
                    () -> PropFactory.queryDys((EpbsModelCache) any(), anyLong())
            ).thenAnswer((s) -> {
                // toArray creates a new array on every call, so a caller cannot change the stored
                // collection through it; the row objects themselves are shared.
                return map.get(s.getArgument(1))[1].toArray(new DynamicObject[0]);
            });
            // queryMemberProps answers with slot 0, the member property values, using the same
            // lookup and the same rule for unknown dimensions.
            propFactoryMockedStatic.when(() -> PropFactory.queryMemberProps((EpbsModelCache) any(), anyLong())).thenAnswer((s) -> {
                return map.get(s.getArgument(1))[0].toArray(new DynamicObject[0]);
            });
            // A raw Class is used because the concrete type is known only at run time. The spy is
            // cast to EpbsPropCache, so the chosen class must extend it.
            Class clazz;
            // Models of the EMR app use EmrPropCache when that class can be loaded. Every other
            // model, and an EMR model without that class, uses EpbsPropCache.
            if (AppTypeEnum.EMR.getAppNum().equals(epbsModelCache.getModel().getSrcAppNum())) {
                // Referring to the class by name means this code does not need it at compile time;
                // isClazz checks that it can be loaded before getClazz is called.
                if (ReflectUtils.isClazz("kd.epm.emr.common.model.cache.EmrPropCache")) {
                    clazz = ReflectUtils.getClazz("kd.epm.emr.common.model.cache.EmrPropCache");
                } else {
                    clazz = EpbsPropCache.class;
                }
            } else {
                clazz = EpbsPropCache.class;
            }
            // Read once so the lambda captures a plain long to pass to init.
            long modelId = epbsModelCache.getModel().getId();
            map.forEach((dimId, dyList) -> {
                // spy(Class) builds a fresh instance with its no-argument constructor, so each
                // dimension gets its own spy, whose real methods run unless stubbed.
                EpbsPropCache epbsPropCache = (EpbsPropCache) spy(clazz);
                try {
                    // init may not be public, so it is invoked by reflection with forceAccess
                    // true, passing the model id and the dimension id. Any PropFactory query made
                    // while the block is open is answered by the stubs above.
                    MethodUtils.invokeMethod(epbsPropCache, true, "init", modelId, dimId);
                } catch (Exception e) {
                    // Any init failure ends the loop. Spies already put into the map stay there,
                    // and leaving the try block still closes the static mock.
                    throw new RuntimeException(e);
                }
                // Key example: model 5 and dimension 9 give "5&9". An existing entry under the
                // same key is replaced.
                propCacheMap.put(epbsModelCache.getModel().getId() + "&" + dimId, epbsPropCache);
                // Reset runs after init, so the calls recorded while init filled the spy do not
                // count toward a test's verify checks.
                _resetPropCacheMock(epbsPropCache);
            });
        }
        // Returns the shared static map, which also holds caches for any model built earlier, not
        // only this one.
        return propCacheMap;
    }

    /**
     * Chooses the member-cache class the same way initPropCache chooses the property class:
     * EmrMemberCache for the EMR app when that class can be loaded, otherwise EpbsMemberCache. A
     * null appNum also gives EpbsMemberCache, since equals is called on the enum's value.
     */
    private static Class getMememberCacheClazz(String appNum) {
        Class clazz = EpbsMemberCache.class;
        if (AppTypeEnum.EMR.getAppNum().equals(appNum)) {
            if (ReflectUtils.isClazz("kd.epm.emr.common.model.cache.EmrMemberCache")) {
                clazz = ReflectUtils.getClazz("kd.epm.emr.common.model.cache.EmrMemberCache");
            }
        }
        return clazz;
    }

    /**
     * Built-in member data for the built-in model, one record per line, with lines separated by
     * \n. Each line is dimensionId@base@json or dimensionId@tree@json, and each of the twelve
     * dimensions here has a base line followed by its tree line, so both DataSet slots of every
     * dimension get filled.
     */
    private static String getDefaultMemberText() {
        return "2200178030658241536@base@[{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"3\",\"id\":2200178034995151872,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216096899214129152,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216097854575918080,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098082955769856,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098283300895745,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098499970251776,\"source\":0,\"dimension\":2200178030658241536,\"object\":0},{\"datatype\":\"default\",\"isinnerorg\":true,\"defcurrency\":2200178059951260672,\"sourcetype\":\"0\",\"id\":2216098610314000385,\"source\":0,\"dimension\":2200178030658241536,\"object\":0}]\n" +
                "2200178030658241536@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2200178032755392512,\"dseq\":1,\"enable\":\"1\",\"name\":\"组织\",\"member\":2200178034995151872,\"id\":2200178033199988736,\"aggoprt\":\"5\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2200178033199988736,\"refmember\":0,\"level\":2,\"longnumber\":\"Entity!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"5\",\"number\":\"ORGA\",\"view\":2200178032755392512,\"dseq\":1,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2216096899214129152,\"id\":2216096898937305088,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2200178033199988736,\"refmember\":0,\"level\":2,\"longnumber\":\"Entity!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"5\",\"number\":\"ORGB\",\"view\":2200178032755392512,\"dseq\":2,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2216097854575918080,\"id\":2216097854567529472,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216096898937305088,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGA!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2200178032755392512,\"dseq\":1,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2216098082955769856,\"id\":2216098082947381248,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216096898937305088,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGA!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2200178032755392512,\"dseq\":2,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2216098283300895745,\"id\":2216098283300895744,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216097854567529472,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGB!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2200178032755392512,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2216098499970251776,\"id\":2216098499961863168,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"},{\"parent\":2216097854567529472,\"refmember\":0,\"level\":3,\"longnumber\":\"Entity!ORGB!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2200178032755392512,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2216098610314000385,\"id\":2216098610314000384,\"aggoprt\":\"1\",\"dimension\":2200178030658241536,\"viewgp\":2200178031195112448,\"reftype\":\"0\"}]\n" +
                "2200178030683406336@base@[{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178038501590016,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216099176092055552,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216099687218330625,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216099970333849601,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100199049246721,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100309569157121,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100441572293632,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216100786948062209,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216101269435627520,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0},{\"drcrdirect\":\"1\",\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216101709174847488,\"source\":0,\"dimension\":2200178030683406336,\"enum\":0,\"object\":0}]\n" +
                "2200178030683406336@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Account\",\"shownumber\":\"Account\",\"storagetype\":\"2\",\"number\":\"Account\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"科目\",\"member\":2200178038501590016,\"id\":2200178036849033216,\"aggoprt\":\"5\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2200178036849033216,\"refmember\":0,\"level\":2,\"longnumber\":\"Account!RPTItem\",\"shownumber\":\"RPTItem\",\"storagetype\":\"5\",\"number\":\"RPTItem\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"主表项目\",\"member\":2216100199049246721,\"id\":2216100199049246720,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100199049246720,\"refmember\":0,\"level\":3,\"longnumber\":\"Account!RPTItem!R1001\",\"shownumber\":\"R1001\",\"storagetype\":\"5\",\"number\":\"R1001\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"资产负债表项目\",\"member\":2216100309569157121,\"id\":2216100309569157120,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100309569157120,\"refmember\":0,\"level\":4,\"longnumber\":\"Account!RPTItem!R1001!R1002\",\"shownumber\":\"R1002\",\"storagetype\":\"5\",\"number\":\"R1002\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"资产\",\"member\":2216100786948062209,\"id\":2216100786948062208,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100786948062208,\"refmember\":0,\"level\":5,\"longnumber\":\"Account!RPTItem!R1001!R1002!R1003\",\"shownumber\":\"R1003\",\"storagetype\":\"2\",\"number\":\"R1003\",\"view\":2200178036437991424,\"dseq\":1,\"enable\":\"1\",\"name\":\"流动资产：\",\"member\":2216101269435627520,\"id\":2216101269427238912,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"},{\"parent\":2216100786948062208,\"refmember\":0,\"level\":5,\"longnumber\":\"Account!RPTItem!R1001!R1002!R1004\",\"shownumber\":\"R1004\",\"storagetype\":\"2\",\"number\":\"R1004\",\"view\":2200178036437991424,\"dseq\":2,\"enable\":\"1\",\"name\":\"非流动资产：\",\"member\":2216101709174847488,\"id\":2216101709166458880,\"aggoprt\":\"1\",\"dimension\":2200178030683406336,\"viewgp\":2200178035976617984,\"reftype\":\"0\"}]\n" +
                "2200178030708573184@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178042024804352,\"source\":0,\"dimension\":2200178030708573184,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2200385477586990081,\"source\":0,\"dimension\":2200178030708573184,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2200385545484428289,\"source\":0,\"dimension\":2200178030708573184,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2200385693006443521,\"source\":0,\"dimension\":2200178030708573184,\"object\":0}]\n" +
                "2200178030708573184@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Year\",\"shownumber\":\"Year\",\"storagetype\":\"2\",\"number\":\"Year\",\"view\":2200178040296752128,\"dseq\":1,\"enable\":\"1\",\"name\":\"财年\",\"member\":2200178042024804352,\"id\":2200178040657462272,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":false,\"reftype\":\"0\"},{\"parent\":2200178040657462272,\"refmember\":0,\"level\":2,\"longnumber\":\"Year!2024\",\"shownumber\":\"2024\",\"storagetype\":\"2\",\"number\":\"2024\",\"view\":2200178040296752128,\"dseq\":1,\"enable\":\"1\",\"name\":\"2024年\",\"member\":2200385545484428289,\"id\":2200385545484428288,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":true,\"reftype\":\"0\"},{\"parent\":2200178040657462272,\"refmember\":0,\"level\":2,\"longnumber\":\"Year!2025\",\"shownumber\":\"2025\",\"storagetype\":\"2\",\"number\":\"2025\",\"view\":2200178040296752128,\"dseq\":2,\"enable\":\"1\",\"name\":\"2025年\",\"member\":2200385477586990081,\"id\":2200385477586990080,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":true,\"reftype\":\"0\"},{\"parent\":2200178040657462272,\"refmember\":0,\"level\":2,\"longnumber\":\"Year!2026\",\"shownumber\":\"2026\",\"storagetype\":\"2\",\"number\":\"2026\",\"view\":2200178040296752128,\"dseq\":3,\"enable\":\"1\",\"name\":\"2026年\",\"member\":2200385693006443521,\"id\":2200385693006443520,\"aggoprt\":\"5\",\"dimension\":2200178030708573184,\"viewgp\":2200178039768269824,\"isstandard\":true,\"reftype\":\"0\"}]\n" +
                "2200178030733737984@base@[{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178045699015680,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"11\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"11\",\"sourcetype\":\"3\",\"id\":2200178047687114762,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"12\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178047687114763,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"9\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"9\",\"sourcetype\":\"3\",\"id\":2200178047687114760,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"10\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"10\",\"sourcetype\":\"3\",\"id\":2200178047687114761,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"7\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"7\",\"sourcetype\":\"3\",\"id\":2200178047687114758,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"8\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"8\",\"sourcetype\":\"3\",\"id\":2200178047687114759,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"7\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"9\",\"sourcetype\":\"3\",\"id\":2200178047678726148,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"5\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"5\",\"sourcetype\":\"3\",\"id\":2200178047687114756,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"10\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178047678726149,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"6\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"6\",\"sourcetype\":\"3\",\"id\":2200178047687114757,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"3\",\"sourcetype\":\"3\",\"id\":2200178047678726146,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"3\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"3\",\"sourcetype\":\"3\",\"id\":2200178047687114754,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"4\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"6\",\"sourcetype\":\"3\",\"id\":2200178047678726147,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"4\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"4\",\"sourcetype\":\"3\",\"id\":2200178047687114755,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"30\",\"startyear\":\"2\",\"endmonth\":\"6\",\"sourcetype\":\"3\",\"id\":2200178047678726144,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"1\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"1\",\"sourcetype\":\"3\",\"id\":2200178047687114752,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"7\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"31\",\"startyear\":\"2\",\"endmonth\":\"12\",\"sourcetype\":\"3\",\"id\":2200178047678726145,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0},{\"startmonth\":\"2\",\"datatype\":\"default\",\"startday\":\"1\",\"endday\":\"29\",\"startyear\":\"2\",\"endmonth\":\"2\",\"sourcetype\":\"3\",\"id\":2200178047687114753,\"source\":0,\"endyear\":\"2\",\"dimension\":2200178030733737984,\"object\":0}]\n" +
                "2200178030733737984@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Period\",\"shownumber\":\"Period\",\"storagetype\":\"5\",\"number\":\"Period\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"年\",\"member\":2200178045699015680,\"id\":2200178043761246208,\"aggoprt\":\"5\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178043761246208,\"refmember\":0,\"level\":2,\"longnumber\":\"Period!HY1\",\"shownumber\":\"HY1\",\"storagetype\":\"5\",\"number\":\"HY1\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"上半年\",\"member\":2200178047678726144,\"id\":2200178046672094208,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178043761246208,\"refmember\":0,\"level\":2,\"longnumber\":\"Period!HY2\",\"shownumber\":\"HY2\",\"storagetype\":\"5\",\"number\":\"HY2\",\"view\":2200178043325038592,\"dseq\":2,\"enable\":\"1\",\"name\":\"下半年\",\"member\":2200178047678726145,\"id\":2200178046714037248,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046672094208,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY1!Q1\",\"shownumber\":\"Q1\",\"storagetype\":\"5\",\"number\":\"Q1\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"1季度\",\"member\":2200178047678726146,\"id\":2200178046714037249,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046672094208,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY1!Q2\",\"shownumber\":\"Q2\",\"storagetype\":\"5\",\"number\":\"Q2\",\"view\":2200178043325038592,\"dseq\":2,\"enable\":\"1\",\"name\":\"2季度\",\"member\":2200178047678726147,\"id\":2200178046722425856,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037248,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY2!Q3\",\"shownumber\":\"Q3\",\"storagetype\":\"5\",\"number\":\"Q3\",\"view\":2200178043325038592,\"dseq\":3,\"enable\":\"1\",\"name\":\"3季度\",\"member\":2200178047678726148,\"id\":2200178046722425857,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037248,\"refmember\":0,\"level\":3,\"longnumber\":\"Period!HY2!Q4\",\"shownumber\":\"Q4\",\"storagetype\":\"5\",\"number\":\"Q4\",\"view\":2200178043325038592,\"dseq\":4,\"enable\":\"1\",\"name\":\"4季度\",\"member\":2200178047678726149,\"id\":2200178046730814464,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037249,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q1!M01\",\"shownumber\":\"M01\",\"storagetype\":\"2\",\"number\":\"M01\",\"view\":2200178043325038592,\"dseq\":1,\"enable\":\"1\",\"name\":\"1月\",\"member\":2200178047687114752,\"id\":2200178046730814465,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037249,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q1!M02\",\"shownumber\":\"M02\",\"storagetype\":\"2\",\"number\":\"M02\",\"view\":2200178043325038592,\"dseq\":2,\"enable\":\"1\",\"name\":\"2月\",\"member\":2200178047687114753,\"id\":2200178046739203072,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046714037249,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q1!M03\",\"shownumber\":\"M03\",\"storagetype\":\"2\",\"number\":\"M03\",\"view\":2200178043325038592,\"dseq\":3,\"enable\":\"1\",\"name\":\"3月\",\"member\":2200178047687114754,\"id\":2200178046747591680,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425856,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q2!M04\",\"shownumber\":\"M04\",\"storagetype\":\"2\",\"number\":\"M04\",\"view\":2200178043325038592,\"dseq\":4,\"enable\":\"1\",\"name\":\"4月\",\"member\":2200178047687114755,\"id\":2200178046755980288,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425856,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q2!M05\",\"shownumber\":\"M05\",\"storagetype\":\"2\",\"number\":\"M05\",\"view\":2200178043325038592,\"dseq\":5,\"enable\":\"1\",\"name\":\"5月\",\"member\":2200178047687114756,\"id\":2200178046823089152,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425856,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY1!Q2!M06\",\"shownumber\":\"M06\",\"storagetype\":\"2\",\"number\":\"M06\",\"view\":2200178043325038592,\"dseq\":6,\"enable\":\"1\",\"name\":\"6月\",\"member\":2200178047687114757,\"id\":2200178046831477760,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425857,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q3!M07\",\"shownumber\":\"M07\",\"storagetype\":\"2\",\"number\":\"M07\",\"view\":2200178043325038592,\"dseq\":7,\"enable\":\"1\",\"name\":\"7月\",\"member\":2200178047687114758,\"id\":2200178046839866368,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425857,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q3!M08\",\"shownumber\":\"M08\",\"storagetype\":\"2\",\"number\":\"M08\",\"view\":2200178043325038592,\"dseq\":8,\"enable\":\"1\",\"name\":\"8月\",\"member\":2200178047687114759,\"id\":2200178046873420800,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046722425857,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q3!M09\",\"shownumber\":\"M09\",\"storagetype\":\"2\",\"number\":\"M09\",\"view\":2200178043325038592,\"dseq\":9,\"enable\":\"1\",\"name\":\"9月\",\"member\":2200178047687114760,\"id\":2200178046881809408,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046730814464,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q4!M10\",\"shownumber\":\"M10\",\"storagetype\":\"2\",\"number\":\"M10\",\"view\":2200178043325038592,\"dseq\":10,\"enable\":\"1\",\"name\":\"10月\",\"member\":2200178047687114761,\"id\":2200178046923752448,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046730814464,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q4!M11\",\"shownumber\":\"M11\",\"storagetype\":\"2\",\"number\":\"M11\",\"view\":2200178043325038592,\"dseq\":11,\"enable\":\"1\",\"name\":\"11月\",\"member\":2200178047687114762,\"id\":2200178046932141056,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"},{\"parent\":2200178046730814464,\"refmember\":0,\"level\":4,\"longnumber\":\"Period!HY2!Q4!M12\",\"shownumber\":\"M12\",\"storagetype\":\"2\",\"number\":\"M12\",\"view\":2200178043325038592,\"dseq\":12,\"enable\":\"1\",\"name\":\"12月\",\"member\":2200178047687114763,\"id\":2200178046940529664,\"aggoprt\":\"1\",\"dimension\":2200178030733737984,\"viewgp\":2200178042863665152,\"reftype\":\"0\"}]\n" +
                "2200178030758904832@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178051294217216,\"source\":0,\"dimension\":2200178030758904832,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216102845806065665,\"source\":0,\"dimension\":2200178030758904832,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2216102966325196801,\"source\":0,\"dimension\":2200178030758904832,\"object\":0}]\n" +
                "2200178030758904832@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Scenario\",\"shownumber\":\"Scenario\",\"storagetype\":\"2\",\"number\":\"Scenario\",\"view\":2200178049322893312,\"dseq\":1,\"enable\":\"1\",\"name\":\"情景\",\"member\":2200178051294217216,\"id\":2200178049801043968,\"aggoprt\":\"5\",\"dimension\":2200178030758904832,\"viewgp\":2200178048769245184,\"reftype\":\"0\"},{\"parent\":2200178049801043968,\"refmember\":0,\"level\":2,\"longnumber\":\"Scenario!MRpt\",\"shownumber\":\"MRpt\",\"storagetype\":\"2\",\"number\":\"MRpt\",\"view\":2200178049322893312,\"dseq\":1,\"enable\":\"1\",\"name\":\"月报\",\"member\":2216102845806065665,\"id\":2216102845806065664,\"aggoprt\":\"5\",\"dimension\":2200178030758904832,\"viewgp\":2200178048769245184,\"reftype\":\"0\"},{\"parent\":2200178049801043968,\"refmember\":0,\"level\":2,\"longnumber\":\"Scenario!QRpt\",\"shownumber\":\"QRpt\",\"storagetype\":\"2\",\"number\":\"QRpt\",\"view\":2200178049322893312,\"dseq\":2,\"enable\":\"1\",\"name\":\"季报\",\"member\":2216102966325196801,\"id\":2216102966325196800,\"aggoprt\":\"1\",\"dimension\":2200178030758904832,\"viewgp\":2200178048769245184,\"reftype\":\"0\"}]\n" +
                "2200178030775681024@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178054003736576,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055681459200,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055706625024,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055723402240,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790848,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055681459201,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055706625025,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055723402241,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790849,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055681459202,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790850,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790851,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790852,\"source\":0,\"dimension\":2200178030775681024,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178055731790853,\"source\":0,\"dimension\":2200178030775681024,\"object\":0}]\n" +
                "2200178030775681024@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Process\",\"shownumber\":\"Process\",\"storagetype\":\"2\",\"number\":\"Process\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"过程\",\"member\":2200178054003736576,\"id\":2200178052929995776,\"aggoprt\":\"5\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178052929995776,\"refmember\":0,\"level\":2,\"longnumber\":\"Process!RPT\",\"shownumber\":\"RPT\",\"storagetype\":\"5\",\"number\":\"RPT\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"报表数据-调整后\",\"member\":2200178055681459200,\"id\":2200178054649659392,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178052929995776,\"refmember\":0,\"level\":2,\"longnumber\":\"Process!CRPT\",\"shownumber\":\"CRPT\",\"storagetype\":\"5\",\"number\":\"CRPT\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"合并报表\",\"member\":2200178055681459201,\"id\":2200178054658048000,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054649659392,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!RPT!IRPT\",\"shownumber\":\"IRPT\",\"storagetype\":\"2\",\"number\":\"IRPT\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"报表数据\",\"member\":2200178055681459202,\"id\":2200178054658048001,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054649659392,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!RPT!RADJ\",\"shownumber\":\"RADJ\",\"storagetype\":\"2\",\"number\":\"RADJ\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"报表数据-调整\",\"member\":2200178055706625024,\"id\":2200178054666436608,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054658048000,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!CRPT!CADJ\",\"shownumber\":\"CADJ\",\"storagetype\":\"2\",\"number\":\"CADJ\",\"view\":2200178052569285632,\"dseq\":3,\"enable\":\"1\",\"name\":\"合并调整\",\"member\":2200178055706625025,\"id\":2200178054666436609,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054658048000,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!CRPT!CC\",\"shownumber\":\"CC\",\"storagetype\":\"5\",\"number\":\"CC\",\"view\":2200178052569285632,\"dseq\":4,\"enable\":\"1\",\"name\":\"贡献汇总\",\"member\":2200178055723402240,\"id\":2200178054666436610,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054658048000,\"refmember\":0,\"level\":3,\"longnumber\":\"Process!CRPT!ERPT\",\"shownumber\":\"ERPT\",\"storagetype\":\"5\",\"number\":\"ERPT\",\"view\":2200178052569285632,\"dseq\":5,\"enable\":\"1\",\"name\":\"合并报表数据-调整后\",\"member\":2200178055723402241,\"id\":2200178054674825216,\"aggoprt\":\"5\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054666436610,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!CC!EJE\",\"shownumber\":\"EJE\",\"storagetype\":\"2\",\"number\":\"EJE\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"贡献抵销\",\"member\":2200178055731790848,\"id\":2200178054674825217,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054666436610,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!CC!ARPT\",\"shownumber\":\"ARPT\",\"storagetype\":\"5\",\"number\":\"ARPT\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"贡献调整后\",\"member\":2200178055731790849,\"id\":2200178054683213824,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054674825216,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!ERPT!EIRPT\",\"shownumber\":\"EIRPT\",\"storagetype\":\"2\",\"number\":\"EIRPT\",\"view\":2200178052569285632,\"dseq\":3,\"enable\":\"1\",\"name\":\"合并报表数据\",\"member\":2200178055731790850,\"id\":2200178054683213825,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054674825216,\"refmember\":0,\"level\":4,\"longnumber\":\"Process!CRPT!ERPT!ERADJ\",\"shownumber\":\"ERADJ\",\"storagetype\":\"2\",\"number\":\"ERADJ\",\"view\":2200178052569285632,\"dseq\":4,\"enable\":\"1\",\"name\":\"合并报表数据-调整\",\"member\":2200178055731790851,\"id\":2200178054683213826,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054683213824,\"refmember\":0,\"level\":5,\"longnumber\":\"Process!CRPT!CC!ARPT!ADJ\",\"shownumber\":\"ADJ\",\"storagetype\":\"2\",\"number\":\"ADJ\",\"view\":2200178052569285632,\"dseq\":1,\"enable\":\"1\",\"name\":\"贡献调整\",\"member\":2200178055731790852,\"id\":2200178054691602432,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"},{\"parent\":2200178054683213824,\"refmember\":0,\"level\":5,\"longnumber\":\"Process!CRPT!CC!ARPT!SRPT\",\"shownumber\":\"SRPT\",\"storagetype\":\"2\",\"number\":\"SRPT\",\"view\":2200178052569285632,\"dseq\":2,\"enable\":\"1\",\"name\":\"报表数据汇总\",\"member\":2200178055731790853,\"id\":2200178054691602433,\"aggoprt\":\"1\",\"dimension\":2200178030775681024,\"viewgp\":2200178052099522560,\"reftype\":\"0\"}]\n" +
                "2200178030800847872@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178059036901376,\"source\":0,\"dimension\":2200178030800847872,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178060580406273,\"source\":0,\"dimension\":2200178030800847872,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200178060580406272,\"source\":0,\"dimension\":2200178030800847872,\"object\":0}]\n" +
                "2200178030800847872@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Currency\",\"shownumber\":\"Currency\",\"storagetype\":\"5\",\"number\":\"Currency\",\"view\":2200178057224963072,\"dseq\":1,\"enable\":\"1\",\"name\":\"币种\",\"member\":2200178059036901376,\"id\":2200178057652782080,\"aggoprt\":\"5\",\"dimension\":2200178030800847872,\"viewgp\":2200178056704869376,\"reftype\":\"0\"},{\"parent\":2200178057652782080,\"refmember\":0,\"level\":2,\"longnumber\":\"Currency!DC\",\"shownumber\":\"DC\",\"storagetype\":\"2\",\"number\":\"DC\",\"view\":2200178057224963072,\"dseq\":1,\"enable\":\"1\",\"name\":\"默认币\",\"member\":2200178060580406272,\"id\":2200178059942872064,\"aggoprt\":\"5\",\"dimension\":2200178030800847872,\"viewgp\":2200178056704869376,\"reftype\":\"0\"},{\"parent\":2200178057652782080,\"refmember\":0,\"level\":2,\"longnumber\":\"Currency!CNY\",\"shownumber\":\"CNY\",\"storagetype\":\"2\",\"number\":\"CNY\",\"view\":2200178057224963072,\"dseq\":2,\"enable\":\"1\",\"name\":\"人民币\",\"member\":2200178060580406273,\"id\":2200178059951260672,\"aggoprt\":\"5\",\"dimension\":2200178030800847872,\"viewgp\":2200178056704869376,\"reftype\":\"0\"}]\n" +
                "2200179960407183360@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179968175034370,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176267,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176264,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176261,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200179970574176258,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689478,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203688455,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203688452,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689475,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689472,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203688449,\"source\":0,\"dimension\":2200179960407183360,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806959203689481,\"source\":0,\"dimension\":2200179960407183360,\"object\":0}]\n" +
                "2200179960407183360@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"InternalCompany\",\"shownumber\":\"InternalCompany\",\"storagetype\":\"5\",\"number\":\"InternalCompany\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"往来主体\",\"member\":2200179968175034370,\"id\":2200179966774137862,\"aggoprt\":\"5\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179966774137862,\"refmember\":0,\"level\":2,\"longnumber\":\"InternalCompany!ICNone\",\"shownumber\":\"ICNone\",\"storagetype\":\"2\",\"number\":\"ICNone\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分往来\",\"member\":2200179970574176258,\"id\":2200179969911477253,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179966774137862,\"refmember\":0,\"level\":2,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal\",\"shownumber\":\"InternalCompany_ICTotal\",\"storagetype\":\"5\",\"number\":\"InternalCompany_ICTotal\",\"view\":2200179966186935296,\"dseq\":2,\"enable\":\"1\",\"name\":\"往来总计\",\"member\":2200179970574176261,\"id\":2200179969911476235,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969911476235,\"refmember\":0,\"level\":3,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC\",\"shownumber\":\"InternalCompany_IC\",\"storagetype\":\"2\",\"number\":\"InternalCompany_IC\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"内部往来\",\"member\":2200179970574176264,\"id\":2200179969919865862,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969911476235,\"refmember\":0,\"level\":3,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_ICO\",\"shownumber\":\"InternalCompany_ICO\",\"storagetype\":\"2\",\"number\":\"InternalCompany_ICO\",\"view\":2200179966186935296,\"dseq\":2,\"enable\":\"1\",\"name\":\"外部往来\",\"member\":2200179970574176267,\"id\":2200179969928253441,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2200179966186935296,\"dseq\":1,\"enable\":\"1\",\"name\":\"组织\",\"member\":2218806959203689472,\"id\":2218806959195300864,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2200179966186935296,\"dseq\":2,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2218806959203688449,\"id\":2218806959203688448,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"2\",\"number\":\"ORGA\",\"view\":2200179966186935296,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2218806959203689475,\"id\":2218806959203689474,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"2\",\"number\":\"ORGB\",\"view\":2200179966186935296,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2218806959203688452,\"id\":2218806959203688451,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2200179966186935296,\"dseq\":5,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2218806959203689478,\"id\":2218806959203689477,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2200179966186935296,\"dseq\":6,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2218806959203688455,\"id\":2218806959203688454,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"},{\"parent\":2200179969919865862,\"refmember\":0,\"level\":4,\"longnumber\":\"InternalCompany!InternalCompany_ICTotal!InternalCompany_IC!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2200179966186935296,\"dseq\":7,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2218806959203689481,\"id\":2218806959203689480,\"aggoprt\":\"1\",\"dimension\":2200179960407183360,\"viewgp\":2200179960784670720,\"reftype\":\"0\"}]\n" +
                "2200180252364297216@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180255635853315,\"source\":0,\"dimension\":2200180252364297216,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180256390828035,\"source\":0,\"dimension\":2200180252364297216,\"object\":0}]\n" +
                "2200180252364297216@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Version\",\"shownumber\":\"Version\",\"storagetype\":\"5\",\"number\":\"Version\",\"view\":2200180254738273280,\"versiontype\":\"1\",\"dseq\":1,\"enable\":\"1\",\"name\":\"版本\",\"member\":2200180255635853315,\"id\":2200180254956377092,\"aggoprt\":\"5\",\"dimension\":2200180252364297216,\"viewgp\":2200180254461449218,\"reftype\":\"0\"},{\"parent\":2200180254956377092,\"refmember\":0,\"level\":2,\"longnumber\":\"Version!VNone\",\"shownumber\":\"VNone\",\"storagetype\":\"2\",\"number\":\"VNone\",\"view\":2200180254738273280,\"versiontype\":\"1\",\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分版本\",\"member\":2200180256390828035,\"id\":2200180256072060934,\"aggoprt\":\"1\",\"dimension\":2200180252364297216,\"viewgp\":2200180254461449218,\"reftype\":\"0\"}]\n" +
                "2200180482816135168@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180483931821057,\"source\":0,\"dimension\":2200180482816135168,\"enum\":0,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2200180484737126403,\"source\":0,\"dimension\":2200180482816135168,\"enum\":0,\"object\":0}]\n" +
                "2200180482816135168@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"Custom\",\"shownumber\":\"Custom\",\"storagetype\":\"5\",\"number\":\"Custom\",\"view\":2200180483151679488,\"dseq\":1,\"enable\":\"1\",\"name\":\"Custom\",\"member\":2200180483931821057,\"id\":2200180483344617478,\"aggoprt\":\"5\",\"dimension\":2200180482816135168,\"viewgp\":2200180482891632642,\"reftype\":\"0\"},{\"parent\":2200180483344617478,\"refmember\":0,\"level\":2,\"longnumber\":\"Custom!CUNone\",\"shownumber\":\"CUNone\",\"storagetype\":\"2\",\"number\":\"CUNone\",\"view\":2200180483151679488,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分Custom\",\"member\":2200180484737126403,\"id\":2200180484451914754,\"aggoprt\":\"1\",\"dimension\":2200180482816135168,\"viewgp\":2200180482891632642,\"reftype\":\"0\"}]\n" +
                "2218806924223193088@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806949489681408,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806951351952384,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953080005633,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394241,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953080005632,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394240,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394243,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394242,\"source\":0,\"dimension\":2218806924223193088,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806953088394244,\"source\":0,\"dimension\":2218806924223193088,\"object\":0}]\n" +
                "2218806924223193088@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"FromEntity\",\"shownumber\":\"FromEntity\",\"storagetype\":\"5\",\"number\":\"FromEntity\",\"view\":2218806925137552384,\"dseq\":1,\"enable\":\"1\",\"name\":\"来源组织\",\"member\":2218806949489681408,\"id\":2218806925498261504,\"aggoprt\":\"5\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!FENone\",\"shownumber\":\"FENone\",\"storagetype\":\"2\",\"number\":\"FENone\",\"view\":2218806925137552384,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分来源组织\",\"member\":2218806951351952384,\"id\":2218806950915743744,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2218806925137552384,\"dseq\":2,\"enable\":\"1\",\"name\":\"组织\",\"member\":2218806953080005632,\"id\":2218806952366972928,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"2\",\"number\":\"ORGA\",\"view\":2218806925137552384,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2218806953080005633,\"id\":2218806952375361536,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"2\",\"number\":\"ORGB\",\"view\":2218806925137552384,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2218806953088394240,\"id\":2218806952375361537,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2218806925137552384,\"dseq\":5,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2218806953088394241,\"id\":2218806952375361538,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2218806925137552384,\"dseq\":6,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2218806953088394242,\"id\":2218806952375361539,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2218806925137552384,\"dseq\":7,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2218806953088394243,\"id\":2218806952375361540,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"},{\"parent\":2218806925498261504,\"refmember\":0,\"level\":2,\"longnumber\":\"FromEntity!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2218806925137552384,\"dseq\":8,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2218806953088394244,\"id\":2218806952383750144,\"aggoprt\":\"1\",\"dimension\":2218806924223193088,\"viewgp\":2218806924458075136,\"reftype\":\"0\"}]\n" +
                "2218806953927254016@base@[{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806955261043712,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"3\",\"id\":2218806956141847552,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957140091905,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480513,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957140091904,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480512,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480515,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480514,\"source\":0,\"dimension\":2218806953927254016,\"object\":0},{\"datatype\":\"default\",\"sourcetype\":\"0\",\"id\":2218806957148480516,\"source\":0,\"dimension\":2218806953927254016,\"object\":0}]\n" +
                "2218806953927254016@tree@[{\"parent\":0,\"refmember\":0,\"level\":1,\"longnumber\":\"ERTotal\",\"shownumber\":\"ERTotal\",\"storagetype\":\"5\",\"number\":\"ERTotal\",\"view\":2218806954321519616,\"dseq\":1,\"enable\":\"1\",\"name\":\"组织主体路径汇总\",\"member\":2218806955261043712,\"id\":2218806954615119872,\"aggoprt\":\"5\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!RNone\",\"shownumber\":\"RNone\",\"storagetype\":\"2\",\"number\":\"RNone\",\"view\":2218806954321519616,\"dseq\":1,\"enable\":\"1\",\"name\":\"不区分主体路径\",\"member\":2218806956141847552,\"id\":2218806955865022464,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!Entity\",\"shownumber\":\"Entity\",\"storagetype\":\"2\",\"number\":\"Entity\",\"view\":2218806954321519616,\"dseq\":2,\"enable\":\"1\",\"name\":\"组织\",\"member\":2218806957140091904,\"id\":2218806956829712384,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGA\",\"shownumber\":\"ORGA\",\"storagetype\":\"2\",\"number\":\"ORGA\",\"view\":2218806954321519616,\"dseq\":3,\"enable\":\"1\",\"name\":\"ORGA名称\",\"member\":2218806957140091905,\"id\":2218806956838100992,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGB\",\"shownumber\":\"ORGB\",\"storagetype\":\"2\",\"number\":\"ORGB\",\"view\":2218806954321519616,\"dseq\":4,\"enable\":\"1\",\"name\":\"ORGB\",\"member\":2218806957148480512,\"id\":2218806956838100993,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGA01\",\"shownumber\":\"ORGA01\",\"storagetype\":\"2\",\"number\":\"ORGA01\",\"view\":2218806954321519616,\"dseq\":5,\"enable\":\"1\",\"name\":\"ORGA01名称\",\"member\":2218806957148480513,\"id\":2218806956838100994,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGA02\",\"shownumber\":\"ORGA02\",\"storagetype\":\"2\",\"number\":\"ORGA02\",\"view\":2218806954321519616,\"dseq\":6,\"enable\":\"1\",\"name\":\"ORGA02名称\",\"member\":2218806957148480514,\"id\":2218806956846489600,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGB01\",\"shownumber\":\"ORGB01\",\"storagetype\":\"2\",\"number\":\"ORGB01\",\"view\":2218806954321519616,\"dseq\":7,\"enable\":\"1\",\"name\":\"ORGB01名称\",\"member\":2218806957148480515,\"id\":2218806956846489601,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"},{\"parent\":2218806954615119872,\"refmember\":0,\"level\":2,\"longnumber\":\"ERTotal!ORGB02\",\"shownumber\":\"ORGB02\",\"storagetype\":\"2\",\"number\":\"ORGB02\",\"view\":2218806954321519616,\"dseq\":8,\"enable\":\"1\",\"name\":\"ORGB02\",\"member\":2218806957148480516,\"id\":2218806956846489602,\"aggoprt\":\"1\",\"dimension\":2218806953927254016,\"viewgp\":2218806954095026176,\"reftype\":\"0\"}]";

    }

    /**
     * Parses member lines into dimensionId -> [base DataSet, tree DataSet]. Then, with
     * MemberFactory and BaseMemberFactory statically mocked to hand out those DataSets, it builds
     * one member-cache spy per dimension and registers it under both its id and its number.
     */
    public static Map<String, EpbsMemberCache> initMemberCache(EpbsModelCache epbsModelCache, String filePath) {
        // Each entry is a two-slot DataSet array. A slot that no line fills stays null, and its
        // query answer is then null.
        Map<Long, DataSet[]> map = new LinkedHashMap<>(16);
        // each line: dimensionId@base|tree@json
        Consumer<String> lineConsumer = line -> {
            // Split with limit 3 so that @ characters inside the JSON stay in the third part.
            String[] keyvalue = line.split("@", 3);
            // Lines with fewer than three parts, including blank lines and id@ lines, are skipped
            // entirely. Unlike in the property parser, such lines do not register a dimension.
            if (keyvalue.length != 3) {
                return;
            }
            String key = keyvalue[0];
            String formId = keyvalue[1];
            String value = keyvalue[2];
            // computeIfAbsent makes the base and tree lines of one dimension share one array,
            // whichever of them comes first.
            DataSet[] dataSets = map.computeIfAbsent(IDUtils.toLong(key), id -> new DataSet[2]);
            // The match is exact and case-sensitive. Only "tree" fills slot 1; every other middle
            // field, "base" or anything else, overwrites slot 0.
            if (formId.equals("tree")) {
                // For tree rows, only the parent and refmember columns have their type pinned to
                // LongType; the helper types every other column.
                Map<String, DataType> fdatatypeMaps = new HashMap<>(16);
                fdatatypeMaps.put("parent", DataType.LongType);
                fdatatypeMaps.put("refmember", DataType.LongType);
                dataSets[1] = DynamicObjectMockerHelper.jsonToDataSet(value, fdatatypeMaps);
            } else {
                // Base rows pin only the source column to LongType. A second base line for the
                // same dimension replaces the first DataSet.
                dataSets[0] = DynamicObjectMockerHelper.jsonToDataSet(value, Collections.singletonMap("source", DataType.LongType));
            }
        };
        // Same choice of source as in the property parser, but here the built-in text is split on
        // \n instead of \r\n.
        if (ModelCacheTestHelper.MODEL_ID.equals(epbsModelCache.getModel().getId())) {
            // String.split drops trailing empty strings, so a final newline adds no line. A blank
            // line in the middle becomes an empty string that the length check skips, as on the
            // resource path.
            String[] split = getDefaultMemberText().split("\n");
            for (String line : split) {
                lineConsumer.accept(line);
            }
        } else {
            // Same resource handling as initPropCache: a resource that does not exist, a read
            // error or a parse error becomes a KDBizException, and bytes are decoded with the
            // default charset.
            try (InputStream in = PermItemFactory.class.getClassLoader().getResourceAsStream(filePath);
                 BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    lineConsumer.accept(line);
                }
            } catch (Exception e) {
                throw new KDBizException(ThrowableHelper.toString(e));
            }
        }
        // Both static mocks stay open across every init below and close, inner first, when the
        // blocks end. Any call after that reaches the real factory methods.
        try (MockedStatic<MemberFactory> memberFactoryMockedStatic = Mockito.mockStatic(MemberFactory.class);) {
            // mockStatic gives every static method of the class Mockito's default answer, so the
            // helpers listed below are switched back to real code with thenCallRealMethod. Any
            // static method not listed returns a default value such as null or zero while the mock
            // is open.
            try (MockedStatic<BaseMemberFactory> baseMemberFactoryMockedStatic = Mockito.mockStatic(BaseMemberFactory.class)) {
                // The base DataSet is looked up by the id of the DimensionBean passed in. The
                // QFilter argument is ignored, so every query for a dimension gets its whole set
                // of rows. A dimension absent from the data makes map.get return null and the
                // answer throw NullPointerException.
                baseMemberFactoryMockedStatic.when(
                        () -> BaseMemberFactory.queryBaseMemberDataSet((DimensionBean) any(), (QFilter) any())
                ).thenAnswer((s) -> {
                    // The DimensionBean is the first argument, and its id is matched against the
                    // ids parsed from the line prefixes.
                    return map.get(((DimensionBean) s.getArgument(0)).getId())[0];
                });
                // The select-field list is still built by real code for the given dimension type.
                baseMemberFactoryMockedStatic.when(
                        () -> BaseMemberFactory.getSelectField((DimTypeEnum) any())
                ).thenCallRealMethod();
                // getBaseMemberBean runs its real code, so beans are built normally; only the
                // DataSet query is answered from the parsed text.
                baseMemberFactoryMockedStatic.when(
                        () -> BaseMemberFactory.getBaseMemberBean((EpbsMemberCache) any())
                ).thenCallRealMethod();

                // Tree rows are answered from slot 1 by dimension id, again ignoring the filter.
                // The same DataSet object is returned on every call for a dimension.
                memberFactoryMockedStatic.when(
                        () -> MemberFactory.queryMemberTreeDataSet((DimensionBean) any(), (QFilter) any())
                ).thenAnswer((s) -> {
                    return map.get(((DimensionBean) s.getArgument(0)).getId())[1];
                });
                // Member-bean creation and the tree select fields run their real code, as on the
                // base side.
                memberFactoryMockedStatic.when(
                        () -> MemberFactory.getMemberBean((DimTypeBean) any())
                ).thenCallRealMethod();
                memberFactoryMockedStatic.when(
                        () -> MemberFactory.getSelectField((DimTypeBean) any())
                ).thenCallRealMethod();
                // Resolved once from the model's source app; every dimension of this model gets a
                // spy of the same class.
                Class clazz = getMememberCacheClazz(epbsModelCache.getModel().getSrcAppNum());
                long modelId = epbsModelCache.getModel().getId();

                // One pass per parsed dimension, in first-seen order. Dimensions of the model that
                // have no lines get no member cache here.
                map.forEach((dimId, dataSets) -> {
                    // Looked up before init because the dimension number is needed for the second
                    // key. If the model cache has no dimension for a parsed id and returns null,
                    // getNumber below throws NullPointerException.
                    DimensionBean dimensionById = epbsModelCache.getDimensionById(dimId);
                    // The spy is cast to EpbsMemberCache, so the chosen class must be that type or
                    // a subclass of it.
                    EpbsMemberCache epbsMemberCache = (EpbsMemberCache) spy(clazz);
                    try {
                        // Invoked by reflection with forceAccess, so a non-public init can run.
                        // Any base or tree query made while the mocks are open receives this
                        // dimension's two DataSets.
                        MethodUtils.invokeMethod(epbsMemberCache, true, "init", modelId, dimId);
                    } catch (Exception e) {
                        // Wrapping in RuntimeException ends the loop. Caches registered before the
                        // failure stay in the map, and the enclosing blocks still close the static
                        // mocks.
                        throw new RuntimeException(e);
                    }
                    // Two keys point to one spy: for model 5 and dimension id 9 numbered Entity,
                    // both "5&9" and "5&Entity" map to it, so callers can look a cache up by
                    // either form.
                    memberCacheMap.put(epbsModelCache.getModel().getId() + "&" + dimId, epbsMemberCache);
                    memberCacheMap.put(epbsModelCache.getModel().getId() + "&" + dimensionById.getNumber(), epbsMemberCache);
                    // Reset comes after both puts, and it also installs the multi-language stub.
                    // Until this point the spy would run the real sync if anything called it.
                    _resetMemberCacheMock(epbsMemberCache);

                });

            }
        }
        // Returns the shared static map holding every member cache built so far, under both key
        // forms and for all models.
        return memberCacheMap;
    }


    /**
     * Parses the same line format, itemId@formId@json, keeping only the lines of the model's enum
     * item and enum value entities (e.g. "emr_enum_item" and "emr_enum_val"), so member lines in
     * the same file are skipped. It builds one enum-cache spy per enum item and stores it in
     * enumCacheMap under "modelId&itemId".
     */
    public static Map<String, EpbsEnumCache> initEnumCache(EpbsModelCache epbsModelCache, String filePath) {
        // Keys are enum item ids, not dimension ids. LinkedHashMap keeps them in first-seen order,
        // which is the order in which enum caches are initialised.
        Map<Long, DynamicObjectCollection[]> map = new LinkedHashMap<>(16);
        // Both names come from the model's metadata mapping, so one file format serves models
        // whose enum entities are named differently.
        String itemEntity = epbsModelCache.getMetaDataEntity("epbs_enum_item");
        String valEntity = epbsModelCache.getMetaDataEntity("epbs_enum_val");
        Consumer<String> lineConsumer = line -> {
            String[] keyvalue = line.split("@", 3);
            // A line is dropped unless it has all three parts and its middle field is one of the
            // two enum entity names. Blank lines and lines for any other entity end here.
            if (keyvalue.length != 3 || !(keyvalue[1].equals(itemEntity) || keyvalue[1].equals(valEntity))) {
                return;
            }
            String key = keyvalue[0];
            String formId = keyvalue[1];
            String value = keyvalue[2];
            // Slot 0 holds the item row and slot 1 its values.
            DynamicObjectCollection[] dataSets = map.computeIfAbsent(IDUtils.toLong(key), id -> new DynamicObjectCollection[]{new DynamicObjectCollection(), new DynamicObjectCollection()});
            // At this point any entity other than the item entity is the value entity, because the
            // filter above admits only those two. A later line for the same item and entity
            // replaces the earlier collection.
            dataSets[formId.equals(itemEntity) ? 0 : 1] = jsonToDynamicObjectCollection(formId, value, true);
        };

        // For the built-in model the enum lines are taken from the member text. Only lines whose
        // middle field equals one of the two names returned by the model are kept.
        if (ModelCacheTestHelper.MODEL_ID.equals(epbsModelCache.getModel().getId())) {
            String[] split = getDefaultMemberText().split("\n");
            for (String line : split) {
                lineConsumer.accept(line);
            }
        } else {
            // Same resource reading and error wrapping as in the other two parsers.
            try (InputStream in = PermItemFactory.class.getClassLoader().getResourceAsStream(filePath);
                 BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    lineConsumer.accept(line);
                }
            } catch (Exception e) {
                // As in the other parsers, the caught exception is turned into text for a
                // KDBizException.
                throw new KDBizException(ThrowableHelper.toString(e));
            }
        }
        // EnumFactory loads the item and its values through BusinessDataServiceHelper.load; while
        // an item's init runs, load answers that item's rows by entity. The class must not already
        // be statically mocked on this thread, as initDBMock does.
        AtomicReference<DynamicObjectCollection[]> current = new AtomicReference<>();
        // This default answer applies to every static method of BusinessDataServiceHelper. Every
        // overload named load is matched by name alone, and argument 0 picks the slot: equal to
        // the item entity gives the item rows, anything else gives the value rows.
        try (MockedStatic<BusinessDataServiceHelper> businessDataMockedStatic = Mockito.mockStatic(BusinessDataServiceHelper.class, invoke -> {
            if ("load".equals(invoke.getMethod().getName())) {
                // current holds the entry of the item whose init is running. AtomicReference gives
                // the answer lambda a holder it can read after each change, while the variable
                // itself stays effectively final.
                return current.get()[itemEntity.equals(invoke.getArgument(0)) ? 0 : 1].toArray(new DynamicObject[0]);
            }
            // Every other static method of the helper keeps its real behaviour.
            return invoke.callRealMethod();
        })) {
            // Read once for both the init call and the map key.
            long modelId = epbsModelCache.getModel().getId();
            // One pass per enum item, in first-seen order.
            map.forEach((itemId, dataSets) -> {
                // Must be set before init, so that any load during this item's init returns this
                // item's rows. The loop is sequential, so only one item's data is in place at a
                // time.
                current.set(dataSets);
                // Enum caches are always plain EpbsEnumCache spies; there is no app-specific
                // choice of class.
                EpbsEnumCache epbsEnumCache = spy(EpbsEnumCache.class);
                try {
                    // Reflective call with forceAccess, passing the model id and the enum item id.
                    MethodUtils.invokeMethod(epbsEnumCache, true, "init", modelId, itemId);
                } catch (Exception e) {
                    // A failure ends the loop. Items already registered stay in enumCacheMap, and
                    // the static mock is still closed.
                    throw new RuntimeException(e);
                }
                // Key example: model 5 and item 9 give "5&9". The spy is not reset here, so calls
                // recorded during init remain on it.
                enumCacheMap.put(modelId + "&" + itemId, epbsEnumCache);
            });
        }
        // Returns the shared enum map, which also holds caches from models built earlier.
        return enumCacheMap;
    }
}
