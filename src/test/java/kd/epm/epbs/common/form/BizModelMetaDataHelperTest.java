/*
 * Tests BizModelMetaDataHelper with the model side mocked. Before each test a new model id is
 * taken, and its model cache entry is replaced by a mocked EpbsModelCache that returns the three
 * dimensions by id. One test builds the list-meta filter template for a multi-valued model on a
 * bare form. It checks that the first call builds it, a second call changes nothing, and a call
 * after removing a column rebuilds it. The other test generates relation fields into a new form's
 * entity metadata and checks their keys and column names. ISV info set during a test is cleared
 * after each one.
 */
package kd.epm.epbs.common.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ISVInfo;
import kd.bos.isv.ISVService;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.filter.SchemeFilterColumnAp;
import kd.bos.metadata.form.BasedataFormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.enums.model.BizModelCreateTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.relation.RelationTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * The model side (model cache, business model, its fields and dimensions) is played by mocks: an
 * Entity (10), an Account (11) and a Route (12) dimension in the domain.
 */
public class BizModelMetaDataHelperTest {

    /**
     * A static counter, so each setUp takes a model id no earlier test used and cached entries
     * from other tests are never picked up.
     */
    private static long modelIds = 1414000;

    private long modelId;

    private static DimensionBean dim(String shortNumber, DimTypeEnum type) {
        DimTypeBean dimType = mock(DimTypeBean.class);
        when(dimType.getDimTypeEnum()).thenReturn(type);
        // Every mocked dimension type reports the same member tree model.
        when(dimType.getMemberTreemodel()).thenReturn("epbs_member");
        DimensionBean dim = mock(DimensionBean.class);
        when(dim.getShortNumber()).thenReturn(shortNumber);
        when(dim.getDimType()).thenReturn(dimType);
        when(dim.getNameString()).thenReturn(shortNumber);
        return dim;
    }

    private static BizModelFieldBean field(String number, long dimensionId, RelationTypeEnum relation) {
        BizModelFieldBean field = mock(BizModelFieldBean.class);
        when(field.getNumber()).thenReturn(number);
        when(field.getNameString()).thenReturn(number);
        when(field.getDimensionId()).thenReturn(dimensionId);
        when(field.getRelationType()).thenReturn(relation);
        // Every mocked field reports the business-dimension creation type.
        when(field.getCreateType()).thenReturn(BizModelCreateTypeEnum.BUSINESSDIM.getValue());
        return field;
    }

    @Before
    public void setUp() {
        RequestContext.create().setAccountId("metaacct");
        modelId = ++modelIds;
        DimensionBean entity = dim("Entity", DimTypeEnum.Entity), account = dim("Account", DimTypeEnum.Account),
                route = dim("Route", DimTypeEnum.Route);
        EpbsModelCache cache = mock(EpbsModelCache.class);
        when(cache.getDimensionById(10L)).thenReturn(entity);
        when(cache.getDimensionById(11L)).thenReturn(account);
        when(cache.getDimensionById(12L)).thenReturn(route);
        // Storing the mock under the model's cache key is what lets the helper reach the three
        // dimensions for this modelId.
        CacheGenFactory.getModelCache().replaceCache(ModelCacheHelper.getCacheKey(modelId), cache);
    }

    @After
    public void tearDown() {
        // Clears the ISV info that relationFieldsGetLowerCaseColumns sets, so later tests start
        // without it.
        ISVService.setISVInfo(null);
    }

    private static TreeSet<String> columns(FormMetadata listMeta) {
        TreeSet<String> ids = new TreeSet<>();
        // Only the common and scheme filter column kinds are collected, by id, into a sorted set.
        listMeta.getItems().stream().filter(c -> c instanceof CommonFilterColumnAp || c instanceof SchemeFilterColumnAp)
                .forEach(c -> ids.add(c.getId()));
        return ids;
    }

    @Test
    public void aMultiValuedModelsListTemplateIsBuiltOnceAndThenLeftAlone() {
        BizModelDomainBean domain = mock(BizModelDomainBean.class);
        // The domain holds dimensions 10, 11 and 12, while the fields use only 10 (Entity) and 12
        // (Route).
        when(domain.getDimensions()).thenReturn(new HashSet<>(List.of(10L, 11L, 12L)));
        BizModelFieldBean entityField = field("f1", 10L, RelationTypeEnum.DIMLIB), routeField = field("f2", 12L, RelationTypeEnum.DIMLIB);
        Map<Long, BizModelFieldBean> fields = new LinkedHashMap<>();
        fields.put(1L, entityField);
        fields.put(2L, routeField);
        BizModelBean model = mock(BizModelBean.class);
        when(model.isMultiAndNotExtModel()).thenReturn(true);
        when(model.getDomainBean()).thenReturn(domain);
        when(model.getBizModelFieldMap()).thenReturn(fields);

        FormMetadata form = new FormMetadata();
        BasedataFormAp root = new BasedataFormAp();
        root.setId("metaroot");
        form.getItems().add(root);
        // True means the form's list metadata was changed.
        assertTrue(BizModelMetaDataHelper.buildListMetaTemplate(form, new LocaleString("T"), modelId, model));
        assertEquals("[commonfilterentity, schemefilterentity]", columns(root.getListMeta()).toString());
        // Account is in the domain but no field uses it: nothing to change
        assertFalse(BizModelMetaDataHelper.buildListMetaTemplate(form, new LocaleString("T"), modelId, model));
        // Removing the common filter column makes the next call rebuild it, return true and
        // restore the same two columns.
        root.getListMeta().getItems().removeIf(c -> c instanceof CommonFilterColumnAp);
        assertTrue(BizModelMetaDataHelper.buildListMetaTemplate(form, new LocaleString("T"), modelId, model));
        assertEquals("[commonfilterentity, schemefilterentity]", columns(root.getListMeta()).toString());
    }

    @Test
    public void relationFieldsGetLowerCaseColumns() {
        // A dimension field on Entity, plus a plain field with no dimension (id 0) and no
        // relation.
        BizModelFieldBean dimField = field("Entity", 10L, RelationTypeEnum.DIMLIB), textField = field("Remark", 0L, RelationTypeEnum.NOTHING);
        BizModelBean model = mock(BizModelBean.class);
        List<IBizModelDim> dims = new ArrayList<>(List.of(dimField, textField));
        when(model.getBizModelDimCollection()).thenReturn(dims);
        // The ISV info is set before the builder creates the new metadata.
        ISVService.setISVInfo(new ISVInfo("metaisv", "META"));
        CustomizedFormBuilder builder = new CustomizedFormBuilder();
        builder.setFormNumber("meta_bm" + modelId);
        builder.setFormName("bm");
        builder.setFormModelType("BaseFormModel");
        builder.createNewMetadata();
        BizModelMetaDataHelper.genRelation(modelId, model, builder);
        StringBuilder sb = new StringBuilder();
        builder.getEntityMeta().getItems().stream().filter(i -> i instanceof Field)
                .forEach(i -> sb.append(i.getKey()).append('=').append(((Field<?>) i).getFieldName()).append(' '));
        // Each key is the field number in lower case and each column name is "f" plus the key, for
        // the plain Remark field as well as the dimension field.
        assertEquals("entity=fentity remark=fremark", sb.toString().trim());
    }
}
