/*
 * Exercises ExportDynamicUtil.export, which bundles chosen records together with the records they
 * point to. Each test saves linked records in the epbs entities and fills an ExportDynamicParamVo.
 * It then calls the helper export(), which runs the export against a FormView, takes the first URL
 * the view opened and fetches that file from the temp cache. The file is decoded from Base64,
 * decompressed with gzip and parsed as a JSON array, and each record is listed as entity/number,
 * with "(ref)" added when $isref is true. The expected lists fix both content and order: a main
 * record comes first, followed by the records it pulls in.
 */
package kd.epm.epbs.common.export;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.UrlUtil;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ExportDynamicUtilTest {

    /**
     * refs alternate a field name and its value; each pair is set on the new record before the
     * single save.
     */
    static DynamicObject save(String entity, String number, Object... refs) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        o.set("number", number);
        for (int i = 0; i < refs.length; i += 2) {
            o.set((String) refs[i], refs[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {o});
        return o;
    }

    /** Exports, then reads the opened file back: each record as "entity/number", "(ref)" for a referenced one. */
    static List<String> export(ExportDynamicParamVo param) throws Exception {
        FormView view = new FormView();
        param.setView(view);
        param.setFileName("dyn-bundle");
        ExportDynamicUtil.export(param);
        String url = view.getOpenedUrls().get(0);
        TempFileCacheDownloadable cache = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
        byte[] text = cache.get(UrlUtil.getParam(url, "configKey"), UrlUtil.getParam(url, "id")).getInputStream().readAllBytes();
        // The cached file is Base64 text of a gzip stream that holds the JSON array.
        byte[] zipped = Base64.getDecoder().decode(new String(text, StandardCharsets.UTF_8));
        JSONArray records = JSON.parseArray(new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            names.add(record.get("$entityname") + "/" + record.get("number") + (record.getBooleanValue("$isref") ? "(ref)" : ""));
        }
        return names;
    }

    /** Records with what they reference, each once, through entries too; what is to be left out stays out. */
    @Test
    public void exportsRecordsWithTheirReferences() throws Exception {
        RequestContext.create().setAccountId("dyn-bundle");
        DynamicObject source = save("epbs_datasource", "DYNDS");
        DynamicObject model = save("epbs_model", "DYNM", "datasource", source);
        DynamicObject type = save("epbs_dimtype", "DYNT");
        DynamicObject dim0 = save("epbs_dimension", "DYND0", "model", model, "dtypeid", type);
        DynamicObject dim1 = save("epbs_dimension", "DYND1", "model", model);
        DynamicObject view = save("epbs_struct_view", "DYNV", "model", model);
        DynamicObject modelRef = BusinessDataServiceHelper.newDynamicObject("epbs_dimmodelref");
        modelRef.set("dimension", dim1);
        modelRef.getDynamicObjectCollection("dimviews").addNew().set("view", view);
        SaveServiceHelper.save(new DynamicObject[] {modelRef});

        ExportDynamicParamVo param = new ExportDynamicParamVo();
        param.setMainResources(Arrays.asList(dim0, dim1, model));
        // The model appears once, as a main record, even though both dimensions reference it; its
        // datasource follows it as a ref, and dim1 adds nothing new.
        assertEquals(Arrays.asList("epbs_dimension/DYND0", "epbs_dimtype/DYNT(ref)", "epbs_dimension/DYND1", "epbs_model/DYNM",
                "epbs_datasource/DYNDS(ref)"), export(param));

        param = new ExportDynamicParamVo();
        // The model reference is loaded fresh from the database rather than passed as the
        // in-memory object that was saved.
        param.setMainResources(Arrays.asList(dim0, BusinessDataServiceHelper.loadSingle(modelRef.getPkValue(), "epbs_dimmodelref")));
        param.setRefResources(Arrays.asList(type, view));
        param.setIgEntitySet(Collections.singleton("epbs_datasource"));
        // The datasource is left out by entity name although the model references it, the view is
        // reached through the dimviews entry rows, and the model reference has no number, so it
        // prints "null".
        assertEquals(Arrays.asList("epbs_dimension/DYND0", "epbs_dimtype/DYNT(ref)", "epbs_model/DYNM(ref)", "epbs_dimmodelref/null",
                "epbs_dimension/DYND1(ref)", "epbs_struct_view/DYNV(ref)"), export(param));

        param = new ExportDynamicParamVo();
        param.setMainResources(Collections.singletonList(dim0));
        // An ignored key is the entity name, an underscore and the primary key; leaving out the
        // model also drops its datasource, since that is reached only through the model.
        param.setIgPkSet(Collections.singleton("epbs_model_" + model.getPkValue()));
        assertEquals(Arrays.asList("epbs_dimension/DYND0", "epbs_dimtype/DYNT(ref)"), export(param));
    }

    /** A referenced record deleted meanwhile is left out, the rest exported. */
    @Test
    public void exportSkipsDeletedReference() throws Exception {
        RequestContext.create().setAccountId("dyn-bundle");
        DynamicObject model = save("epbs_model", "DYNM2");
        DynamicObject type = save("epbs_dimtype", "DYNT2");
        DynamicObject dim = save("epbs_dimension", "DYND2", "model", model, "dtypeid", type);
        // Once the type is deleted, the dimension's dtypeid points to a missing record, and the
        // expected list simply omits it.
        DeleteServiceHelper.delete("epbs_dimtype", new QFilter[] {new QFilter("id", "=", type.getPkValue())});
        ExportDynamicParamVo param = new ExportDynamicParamVo();
        param.setMainResources(Collections.singletonList(dim));
        assertEquals(Arrays.asList("epbs_dimension/DYND2", "epbs_model/DYNM2(ref)"), export(param));
    }
}
