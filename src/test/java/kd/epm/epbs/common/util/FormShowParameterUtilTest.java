/*
 * Checks how FormShowParameterUtil and OpenStyleUtil fill a FormShowParameter, once with the old
 * portal and once with the new one. setTileMenuMode switches the mode in two places: the saved
 * custom parameter and the SUPPORT_NEW_PORTAL system property. setUp records the property's
 * earlier value. tearDown turns the mode off and then restores that value, so a test may switch
 * modes freely. describe joins form id, show type, target key and app id, so one assertion checks
 * the whole open style.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.base.parameter.ParameterService;
import kd.bos.entity.param.CustomParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class FormShowParameterUtilTest {

    /**
     * View of form show_main in app bgm; in new-portal mode its app id is copied onto parameters
     * built from it.
     */
    private FormView main;
    /**
     * Value of SUPPORT_NEW_PORTAL before the test; null means it was unset, so tearDown clears the
     * property rather than setting it.
     */
    private String portal;

    @Before
    public void setUp() {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("show_main");
        p.setAppId("bgm");
        main = new FormView(p);
        portal = System.getProperty(ParameterService.SUPPORT_NEW_PORTAL);
    }

    @After
    public void tearDown() {
        setTileMenuMode(false);
        if (portal == null) {
            System.clearProperty(ParameterService.SUPPORT_NEW_PORTAL);
        } else {
            System.setProperty(ParameterService.SUPPORT_NEW_PORTAL, portal);
        }
    }

    /**
     * Writes the flag both as the TILE_MENU_MODE_KEY custom parameter and as the system property;
     * after true, OpenStyleUtil.isXKModel reports true, as the second test asserts.
     */
    private static void setTileMenuMode(boolean on) {
        CustomParam group = new CustomParam();
        group.setGroupNumber(OpenStyleUtil.KD_SVC_CUSTOMERPARAM);
        SystemParamServiceHelper.saveCustomParameter(group, Map.of(OpenStyleUtil.TILE_MENU_MODE_KEY, String.valueOf(on)));
        System.setProperty(ParameterService.SUPPORT_NEW_PORTAL, String.valueOf(on));
    }

    /**
     * Example: a parameter with no target key and no app id reads "show_x MainNewTabPage null
     * null".
     */
    private static String describe(FormShowParameter p) {
        return p.getFormId() + " " + p.getOpenStyle().getShowType() + " " + p.getOpenStyle().getTargetKey() + " " + p.getAppId();
    }

    @Test
    public void buildsTheParameterForTheOldPortal() {
        setTileMenuMode(false);
        // Old portal: the show type stays as passed, no app id is set, and the Long last argument
        // is stored under both "model" and FormConstant.KEY_MODEL_ID.
        FormShowParameter p = FormShowParameterUtil.getFormShowParameter(main, "show_x", ShowType.MainNewTabPage, "Cap", null, "root1", 100L);
        assertEquals("show_x MainNewTabPage null null", describe(p));
        assertEquals("Cap", p.getCaption());
        assertEquals("root1", p.getRootPageId());
        assertEquals(100L, (long) p.getCustomParam("model"));
        assertEquals(100L, (long) p.getCustomParam(FormConstant.KEY_MODEL_ID));
    }

    @Test
    public void theNewPortalOpensInTheMainTabAndCarriesTheCallersApp() {
        setTileMenuMode(true);
        assertTrue(OpenStyleUtil.isXKModel());
        // New portal: MainNewTabPage becomes NewTabPage in target "tabap", the app id bgm comes
        // from main, and a Map last argument becomes the custom parameters unchanged.
        FormShowParameter p = FormShowParameterUtil.getFormShowParameter(main, "show_x", ShowType.MainNewTabPage, null, null, null, Map.of("k", 1));
        assertEquals("show_x NewTabPage tabap bgm", describe(p));
        assertEquals(Map.of("k", 1), p.getCustomParams());
        FormShowParameter childParameter = new FormShowParameter();
        childParameter.setAppId("cm");
        main.showForm(childParameter);
        // Child view opened from main with app cm; a parameter built from it carries cm but keeps
        // MainNewTabPage and no target key.
        FormView child = (FormView) main.getView(childParameter.getPageId());
        assertEquals("show_y MainNewTabPage null cm", describe(FormShowParameterUtil.getFormShowParameter(child, "show_y", ShowType.MainNewTabPage, null, null, null, null)));
        // without a view there is no app to carry
        assertEquals("show_z MainNewTabPage null null", describe(FormShowParameterUtil.getFormShowParameter("show_z", ShowType.MainNewTabPage, null, null, null, 7L)));
        FormShowParameter own = new FormShowParameter();
        own.setFormId("show_w");
        own.setAppId("cm");
        // The parameter's own app id cm is kept over the bgm passed in, while the open style still
        // becomes NewTabPage in "tabap".
        OpenStyleUtil.setRightOpenStyle4NewTabPage(own, main, "bgm");
        assertEquals("show_w NewTabPage tabap cm", describe(own));
    }
}
