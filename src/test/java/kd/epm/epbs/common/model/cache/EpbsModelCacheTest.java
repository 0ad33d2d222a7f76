/*
 * Tests the per-model cache that EpbsModelCacheHelper builds from a ModelFixture. It checks
 * lookups of the model, its domains, business models, dimensions and views, and what
 * business-model fields expose. It also checks that cached member lists stay separate between two
 * models and that another thread's invalidation leaves this thread's cache alone. Every test
 * builds fresh fixtures and reads through EpbsModelCacheHelper.get, so cache instances are
 * compared by identity with assertSame.
 */
package kd.epm.epbs.common.model.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.algo.RowMeta;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.cache.model.ModelCacheHelper;
import kd.epm.epbs.common.model.ModelFixture;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.metric.RelationMetricMember;
import kd.epm.epbs.common.model.bean.relation.RelationModelBeanProvider;

public class EpbsModelCacheTest {

    /**
     * Maps members to their numbers, keeping list order, so the assertions check both content and
     * order.
     */
    private static List<String> numbers(List<? extends MemberBean> members) {
        return members.stream().map(MemberBean::getNumber).collect(Collectors.toList());
    }

    @Test
    public void modelCacheGivesDomainsBizModelsDimensionsAndViews() {
        ModelFixture f = ModelFixture.build();
        EpbsModelCache mc = EpbsModelCacheHelper.get(f.modelId);
        // The same cache instance must come back whether it is looked up by id or by show number
        // plus the app number "epbs".
        assertSame(mc, EpbsModelCacheHelper.get(mc.getModel().getShowNumber(), "epbs"));
        assertEquals("epbs", mc.getModel().getSrcAppNum());
        assertEquals(f.domainId, (long) mc.getBizModelDomainCollection().iterator().next().getId());
        BizModelBean bm = mc.getBizModelById(f.bizModelId);
        assertSame(bm, mc.getBizModelByNum(bm.getNumber()));
        assertSame(bm, mc.getBizModelByCube(bm.getCube()));
        // Dimensions come back in the order Entity then Account.
        assertEquals(Arrays.asList("Entity", "Account"),
                mc.getDimensionCollection().stream().map(d -> d.getNumber()).collect(Collectors.toList()));
        assertEquals(f.entityView, (long) mc.getDefaultView("Entity").getId());
        assertEquals(f.accountView, (long) mc.getView("Account", "AV").getId());
        assertEquals(f.entityDim, (long) mc.getDimensionByViewId(f.entityView).getId());
        assertEquals("Entity", mc.getRoot("Entity", f.entityView).getNumber());
        assertTrue(ModelCacheHelper.getModelName(f.modelId).startsWith("model "));
        // An unknown dimension number must throw KDBizException, and the message must contain the
        // number that was asked for.
        try {
            mc.getDimension("Nope");
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage().contains("Nope"));
        }
    }

    @Test
    public void bizModelFieldsGiveMembersUniqueAndRequiredFieldsAndRowMeta() {
        ModelFixture f = ModelFixture.build();
        BizModelBean bm = EpbsModelCacheHelper.get(f.modelId).getBizModelById(f.bizModelId);
        IBizModelDim org = bm.getBizModelDim("org");
        assertEquals(Arrays.asList("org", "acct", "amount"),
                bm.getBizModelDimCollection().stream().map(IBizModelDim::getNumber).collect(Collectors.toList()));
        // Members come back as the root first, then E01 and E02, then E01's children E0101 and
        // E0102.
        assertEquals(Arrays.asList("Entity", "E01", "E02", "E0101", "E0102"), numbers(org.getMembers()));
        assertEquals(Arrays.asList("Account", "A1", "A2"), numbers(bm.getBizModelDim("acct").getMembers()));
        // The member is found by giving its parent's number and then its own number.
        assertEquals("E0101", org.getMember("E01", "E0101").getNumber());
        assertEquals(10, org.getFieldSize());
        assertEquals(200, bm.getRelationMetricDim().getFieldSize());
        // uniquecheck holds field ids: each reader finds the same fields
        assertEquals(Arrays.asList("org", "acct"),
                bm.getUniqueFieldList().stream().map(IBizModelDim::getNumber).collect(Collectors.toList()));
        assertEquals(Arrays.asList("org", "acct"), RelationModelBeanProvider.getUniqueCheckNums(bm));
        assertTrue(((kd.epm.epbs.common.model.bean.BizModelFieldBean) org).isUnique());
        // Only one field of the fixture's business model is required input.
        assertEquals(1, RelationModelBeanProvider.getMustInputFields(bm).size());
        RowMeta meta = bm.getRowMeta();
        // The row meta has one field per business-model field, in the same order as the field
        // collection, so amount is at index 2.
        assertEquals(3, meta.getFields().length);
        assertEquals("amount", meta.getFields()[2].getName());
        // members by a property id, among the field's views
        assertEquals(Arrays.asList("E01", "E0101"), numbers(org.getMembersByProp(String.valueOf(f.propId), "north")));
        // the metric dimension's member stands for the field
        RelationMetricMember amount = (RelationMetricMember) bm.getRelationMetricDim().getMembers().get(0);
        assertEquals("amount", amount.getNumber());
        assertEquals("amount field", amount.getNameString());
        // This member reports dimension id 0, and it carries the id of its own model.
        assertEquals(0L, (long) amount.getDimensionId());
        assertEquals(f.modelId, amount.getModelId());
        assertFalse(amount.isPreset());
    }

    @Test
    public void thisThreadsCachedListsAreKeptApartPerModel() throws Exception {
        ModelFixture f1 = ModelFixture.build();
        ModelFixture f2 = ModelFixture.build();
        // Each fixture gets a Currency dimension with a group, a view and a CNY member. The number
        // CNY then exists in both models with different ids.
        for (ModelFixture f : Arrays.asList(f1, f2)) {
            long dim = f.dim("Currency", "4", 3);
            long group = f.view(dim, "CG", 0, false);
            long view = f.view(dim, "CV", group, true);
            f.member(dim, group, view, "Currency", null, 1);
            f.member(dim, group, view, "CNY", "Currency", 1);
        }
        EpbsModelCache mc1 = EpbsModelCacheHelper.get(f1.modelId);
        EpbsModelCache mc2 = EpbsModelCacheHelper.get(f2.modelId);
        // same field number in two models
        MemberBean org1 = mc1.getBizModelById(f1.bizModelId).getBizModelDim("org").getMembers().get(0);
        MemberBean org2 = mc2.getBizModelById(f2.bizModelId).getBizModelDim("org").getMembers().get(0);
        assertEquals(f2.members.get("Entity"), org2.getId());
        assertNotSame(org1, org2);
        // same default currency number in two models
        assertEquals(f1.members.get("CNY"), mc1.getDefCurrencyBean("CNY").getId());
        assertEquals(f2.members.get("CNY"), mc2.getDefCurrencyBean("CNY").getId());
        assertEquals(f1.members.get("CNY"), mc1.getDefCurrencyBeanById(f1.members.get("CNY")).getId());
        // Looking up one model's CNY id in the other model's cache gives null, not a match.
        assertEquals(null, mc2.getDefCurrencyBeanById(f1.members.get("CNY")));

        // a field's members leave this thread's view of the model cache alone
        RequestContext rc = RequestContext.get();
        // The other thread runs with a copy of this thread's request context, because
        // RequestContext is per thread.
        Thread other = new Thread(() -> {
            RequestContext.set(rc.copy());
            ModelCacheHelper.invalidateModelKeyById(f1.modelId);
        });
        other.start();
        // Waits for the invalidation to finish before this thread reads again.
        other.join();
        ModelFixture f3 = ModelFixture.build();
        // Loads a third model's members after the invalidation. Getting f1 must still return mc1,
        // the same object this thread already had.
        EpbsModelCacheHelper.get(f3.modelId).getBizModelById(f3.bizModelId).getBizModelDim("acct").getMembers();
        assertSame(mc1, EpbsModelCacheHelper.get(f1.modelId));
    }
}
