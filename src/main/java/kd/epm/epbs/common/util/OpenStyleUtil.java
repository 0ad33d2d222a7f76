/*
 * Decides how a form opens depending on whether the new portal mode is on. isXKModel reads that
 * mode from a custom system parameter through reflection, and isMainView checks whether a view is
 * its own main view by page id. The two setRightOpenStyle methods share the same branch for the
 * new mode and differ only in the other mode. Each of them calls isXKModel again on every use, and
 * each changes the OpenStyle object held by the parameter in place.
 */
package kd.epm.epbs.common.util;

import java.lang.reflect.Method;
import java.util.Map;

import kd.bos.base.parameter.ParameterService;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;

public class OpenStyleUtil {
    
    /**
     * Key in the custom parameter map; only the exact value "true" enables the mode.
     */
    public static final String TILE_MENU_MODE_KEY = "tile_menu_mode_enable";

    public static final String KD_SVC_CUSTOMERPARAM = "kd_svc_customerparam";

    /**
     * Tab target used by setRightOpenStyle4NewTabPage when the new portal mode is off.
     */
    public static final String XH_MAIN_TAB_KEY = "_submaintab_";

    /**
     * Tab target used in the new portal mode when the form opens from the main view.
     */
    public static final String XK_MAIN_TAB_KEY = "tabap";

    /**
     * 是否是新派门户模式
     *
     * @return 平铺菜单模式已启用且支持新门户时为 true
     */
    public static boolean isXKModel() {

        try {
            // The classes and methods are looked up by name. If any is missing or any call throws,
            // the catch returns false.
            Class<?> clazz = Class.forName("kd.bos.entity.param.CustomParam");
            Object customParam = clazz.newInstance();
            Method setGroupNumber = clazz.getMethod("setGroupNumber", String.class);
            setGroupNumber.invoke(customParam, KD_SVC_CUSTOMERPARAM);
            Class<?> clazzService = Class.forName("kd.bos.servicehelper.parameter.SystemParamServiceHelper");
            Method loadCustomParameterFromCache = clazzService.getMethod("loadCustomParameterFromCache", clazz);
            Map<String, String> parameterMap = (Map<String, String>) loadCustomParameterFromCache.invoke(null, customParam);

            // The comparison is case-sensitive, so "TRUE" or a missing key gives false. The
            // platform must also report new portal support.
            return parameterMap != null && Boolean.TRUE.toString().equals(parameterMap.get(TILE_MENU_MODE_KEY))
                    && ParameterService.isSupportNewPortal();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 父页面是否是主标签页
     *
     * @param formView
     * @return
     */
    public static boolean isMainView(IFormView formView) {
        // A null view or a null main view gives false before any page ids are compared.
        return formView != null
                && formView.getMainView() != null
                && StringUtils.equals(formView.getMainView().getPageId(), formView.getPageId());
    }

    /**
     * 新派模式：主视图中在 tabap 新标签页打开，否则 MainNewTabPage
     * 其它模式：MainNewTabPage
     *
     * @param parameter
     * @param formView
     * @param appId
     */
    public static void setRightOpenStyle4MainNewTabPage(FormShowParameter parameter, IFormView formView, String appId) {

        OpenStyle openStyle = parameter.getOpenStyle();
        // Without an OpenStyle, nothing is changed, not even appId.
        if (openStyle == null) {
            return;
        }
        if (!OpenStyleUtil.isXKModel()) {
            openStyle.setShowType(ShowType.MainNewTabPage);
            return;
        }

        // The caller's appId is copied only when the parameter has none yet.
        if (parameter.getAppId() == null) {
            parameter.setAppId(appId);
        }
        // Inside the main view the form opens as a new tab in the XK_MAIN_TAB_KEY container; from
        // any other view it goes to a main new tab page.
        if (OpenStyleUtil.isMainView(formView)) {
            openStyle.setShowType(ShowType.NewTabPage);
            openStyle.setTargetKey(OpenStyleUtil.XK_MAIN_TAB_KEY);
        } else {
            openStyle.setShowType(ShowType.MainNewTabPage);
        }
    }

    /**
     * 新标签页 ,适配新派模式
     * 老模式：NewTabPage
     * 新派模式：主视图中在 tabap 新标签页打开，否则 MainNewTabPage
     *
     * @param parameter
     * @param formView
     * @param appId
     */
    public static void setRightOpenStyle4NewTabPage(FormShowParameter parameter, IFormView formView, String appId) {

        OpenStyle openStyle = parameter.getOpenStyle();
        if (openStyle == null) {
            return;
        }
        // Outside the new portal mode, the form opens as a new tab targeted at XH_MAIN_TAB_KEY,
        // unlike the MainNewTabPage of setRightOpenStyle4MainNewTabPage.
        if (!OpenStyleUtil.isXKModel()) {
            openStyle.setShowType(ShowType.NewTabPage);
            openStyle.setTargetKey(OpenStyleUtil.XH_MAIN_TAB_KEY);
            return;
        }

        // As in setRightOpenStyle4MainNewTabPage, an appId already on the parameter is kept.
        if (parameter.getAppId() == null) {
            parameter.setAppId(appId);
        }
        if (OpenStyleUtil.isMainView(formView)) {
            openStyle.setShowType(ShowType.NewTabPage);
            openStyle.setTargetKey(OpenStyleUtil.XK_MAIN_TAB_KEY);
        } else {
            openStyle.setShowType(ShowType.MainNewTabPage);
        }
    }
   
}
