/*
 * Checks the view and service mock helpers. A form view built by EpbsFormViewMocker without a view
 * class is expected to be a bill view whose page cache, show parameter and view share one page id,
 * with a model that carries an app id and custom parameters. The older FormViewMocker is expected
 * to keep page-cache writes and to pass selected ids to a list's show parameter. A second test
 * checks static mocks of the user memory service and of ID generation, then the default filler on
 * a small holder class.
 */
package kd.epm.epbs.common.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.epm.epbs.common.mock.biz.EpbsCommonMockHelper;
import kd.epm.epbs.common.user.UserMemoryBean;
import kd.epm.epbs.common.user.UserMemoryService;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class MockHelpersTest {

    /** An app's own data model type, with a custom parameter. */
    public interface ParamModel extends IDataModel {
        /**
         * Lets the test check that a model mocked from this sub-interface answers with the values
         * given through addCustomParam.
         */
        Object getCustomParam(String key);
    }

    public static class Holder {
        /**
         * Static list with two entries that the default filler must leave as "[a, b]".
         */
        public static List<String> REGISTRY = new ArrayList<>(Arrays.asList("a", "b"));
        public List<String> names;
        /**
         * Field of the holder's own type, which the filler is expected to leave null so that
         * filling stops.
         */
        public Holder next;
    }

    @Test
    public void viewMockersAnswerAsOneView() {
        // Without a view class: a bill view with a bill show parameter, all parts on one page id.
        EpbsFormViewMocker<IFormView> mocker = new EpbsFormViewMocker<>("mock_view");
        mocker.addCustomParam("model", 7L);
        mocker.setDataModel(ParamModel.class);
        // Passing null for the view class selects the bill view default that the checks below
        // expect.
        IFormView view = mocker.getFormView(null);
        assertTrue(view instanceof BillView);
        assertTrue(view.getFormShowParameter() instanceof BillShowParameter);
        assertNotNull(view.getPageCache().getPageId());
        assertEquals(view.getPageCache().getPageId(), view.getFormShowParameter().getPageId());
        assertEquals(view.getPageId(), view.getFormShowParameter().getPageId());
        assertEquals("epbs", view.getModel().getDataEntityType().getAppId());
        assertEquals(7L, ((ParamModel) view.getModel()).getCustomParam("model"));

        // The older mocker: page cache writes are kept, and selected keys reach the list's show parameter.
        IFormView billView = FormViewMocker.getFormView("mock_bill", Mockito.mock(IDataModel.class));
        billView.getPageCache().put("k", "v");
        assertEquals("v", billView.getPageCache().get("k"));
        IFormView listView = FormViewMocker.getListView("mock_list", new HashMap<>(16), Arrays.asList(11L, 12L));
        // Two ids are passed, so the list show parameter's link query collection must hold two.
        assertEquals(2, ((ListShowParameter) listView.getFormShowParameter()).getLinkQueryPkIdCollection().size());
    }

    @Test
    public void serviceMocksAndDefaults() {
        RequestContext.create();
        // Try-with-resources closes the static mock after the block, and inside it query is
        // expected to answer false.
        try (MockedStatic<UserMemoryService> userMemory = EpbsCommonMockHelper.getUserMemeryServiceMock()) {
            assertFalse(UserMemoryService.create().query(Mockito.mock(UserMemoryBean.class), null));
        }
        try (MockedStatic<ID> ids = EpbsCommonMockHelper.getIDMockHelper()) {
            Set<Long> made = new HashSet<>();
            // Fifty calls must give fifty distinct ids, because the set drops duplicates.
            for (int i = 0; i < 50; i++) {
                made.add(ID.genLongId());
            }
            assertEquals(50, made.size());
        }
        // Static collections of a visited class are left alone.
        Holder holder = new Holder();
        GenericAwareInitializer.initializeDefaults(holder);
        assertEquals("[a, b]", Holder.REGISTRY.toString());
        // The list field is expected to get exactly one default element.
        assertEquals(1, holder.names.size());
        // A field of the object's own type is not filled without end.
        assertNull(holder.next);
    }
}
