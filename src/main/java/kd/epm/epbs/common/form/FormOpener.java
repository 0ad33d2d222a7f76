/*
 * Builds and opens pop-up windows from a form plugin: plain forms, list pages, F7 lookup lists and
 * bills. Each method fills a show parameter and, for the open or show methods, passes it to the
 * plugin's own view. The showForm overloads fill in defaults (close button on, modal, no page id)
 * and all lead into buildShowForm, which starts from getFormShowParameter. List pop-ups take their
 * size through buildInlineStyleCss. Close callbacks are registered against the plugin under the
 * given action id, so the plugin's closed-callback handler receives the result, as
 * closedResourceSelector does for the resource selector.
 */
package kd.epm.epbs.common.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.OpenStyleUtil;

/**
 * Description 弹窗辅助类
 */
public class FormOpener {
    /**
     * Percent sizes in the form that buildInlineStyleCss accepts unchanged, because they already
     * end with "%".
     */
    public static String DefWidth = "75%";
    public static String DefHeight = "90%";

    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, ShowType showType,String pageId) {
        showForm(form, entity, caption, params, callback, true, showType,pageId);
    }
    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, ShowType showType) {
        showForm(form, entity, caption, params, callback, true, showType,null);
    }
    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        showForm(form, entity, caption, params, callback, true, ShowType.Modal,null);
    }

    /**
     * Shows the parameter at once in the caller's view; call buildShowForm instead when the
     * parameter must be changed before it is shown.
     */
    public static void showForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, boolean showClose, ShowType showType,String pageId) {
        FormShowParameter p = buildShowForm(form, entity, caption, params, callback, showClose, showType,pageId);
        form.getView().showForm(p);
    }

    /**
     * A null pageId leaves the page id unset here. For ShowType.MainNewTabPage the open style is
     * also passed to OpenStyleUtil together with the app id of the current view's own show
     * parameter.
     */
    public static FormShowParameter buildShowForm(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, boolean showClose, ShowType showType,String pageId) {
        FormShowParameter p = getFormShowParameter(form, entity, caption, params, callback);
        if (pageId != null) {
            p.setPageId(pageId);
        }
        p.setShowClose(showClose);
        p.getOpenStyle().setShowType(showType);
        if (ShowType.MainNewTabPage == showType) {
            OpenStyleUtil.setRightOpenStyle4MainNewTabPage(p, form.getView(), form.getView().getFormShowParameter().getAppId());
        }
        return p;
    }
    /**
     * Only reacts to the action id "resource_select_closed_key" and to non-null return data. The
     * "customData" entry, passed through D.s, names the model field to write, and the "id" entry
     * is the value written. The plugin must call this from its closed-callback handler.
     */
    public static void closedResourceSelector(AbstractFormPlugin form, ClosedCallBackEvent evt) {
        if ("resource_select_closed_key".equals(evt.getActionId())) {
            // Unchecked cast, so return data that is not a map throws ClassCastException here.
            Map<String, Object> returnData = (Map<String, Object>) evt.getReturnData();
            if (returnData != null) {
                form.getView().getModel().setValue(D.s(returnData.get("customData")), returnData.get("id"));
            }
        }
    }

    /**
     * Both sizes must be non-empty, or a KDBizException with a localized message is thrown. For
     * example, width "800" and height "60%" become "800px" and "60%".
     */
    public static void buildInlineStyleCss(FormShowParameter formShowParameter, String width, String height) {
        // Height is checked first, so when both sizes are empty the user sees the height message.
        if (StringUtils.isEmpty(height))
            throw new KDBizException(ResManager.loadKDString("请设置弹窗高度。", "FormOpener_1", "epm-epbs-common"));
        if (StringUtils.isEmpty(width))
            throw new KDBizException(ResManager.loadKDString("请设置弹窗宽度。", "FormOpener_2", "epm-epbs-common"));

        // 未带单位时默认按像素处理
        if (!height.endsWith("px") && !height.endsWith("%")) {
            height = height + "px";
        }
        if (!width.endsWith("px") && !width.endsWith("%")) {
            width = width + "px";
        }
        // The new style object replaces any inline style already set on the open style.
        StyleCss css = new StyleCss();
        css.setHeight(height);
        css.setWidth(width);
        formShowParameter.getOpenStyle().setInlineStyleCss(css);
    }

    
    /**
     * 构建列表弹窗参数
     */
    public static ListShowParameter buildBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        // Same as the cfg overload with cfg null, so the title is hidden and no caption is set.
        return buildBaseList(form, fromId, null, params, width, height, qFilters, callback);
    }

    /**
     * Always modal. With cfg null the title is hidden. Otherwise cfg's "showTitle", passed through
     * D.x, decides whether the title shows. Any non-null callback, even an empty one, registers a
     * close callback. A null or empty filter list adds no list filter.
     */
    public static ListShowParameter buildBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> cfg, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        ListShowParameter formShowParameter = new ListShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        if (null == cfg) {
            formShowParameter.setShowTitle(false);
        } else {
            formShowParameter.setShowTitle(D.x(cfg.get("showTitle")));
        }
        buildInlineStyleCss(formShowParameter, width, height);
        formShowParameter.setBillFormId(fromId);
        formShowParameter.setCustomParams(params);
        if (callback != null) {
            formShowParameter.setCloseCallBack(new CloseCallBack(form, callback));
        }
        if (null != qFilters && !qFilters.isEmpty()) {
            ListFilterParameter listFilter = new ListFilterParameter();
            listFilter.setQFilters(qFilters);
            formShowParameter.setListFilterParameter(listFilter);
        }
        // The caption comes only from cfg, and an empty caption keeps the list's default.
        String caption = null != cfg ? D.s(cfg.get("caption")) : null;
        if (!StringUtils.isEmpty(caption)) {
            formShowParameter.setCaption(caption);
        }
        return formShowParameter;
    }

    /**
     * Builds with buildBaseList and shows the result at once in the caller's view.
     */
    public static void openBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> cfg, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        ListShowParameter formShowParameter = buildBaseList(form, fromId, cfg, params, width, height, qFilters, callback);
        form.getView().showForm(formShowParameter);
    }

    public static void openBaseList(AbstractFormPlugin form, String fromId, Map<String, Object> params, String width, String height, List<QFilter> qFilters, String callback) {
        ListShowParameter formShowParameter = buildBaseList(form, fromId, params, width, height, qFilters, callback);
        form.getView().showForm(formShowParameter);
    }

    public static void showF7(AbstractFormPlugin form, String fromId, String width, String height, boolean multiSelect, String callback, Map<String, Object> params, List<QFilter> qFilters) {
        // Passes a null caption, so the F7 keeps its default caption.
        showF7(form, fromId, null, width, height, multiSelect, callback, params, qFilters);
    }

    /**
     * Opens the platform form "bos_listf7" in lookup mode over fromId's list, with filter panels
     * and title hidden. Unlike buildBaseList, params are set only when non-empty, and the callback
     * is skipped when it is empty as well as when it is null.
     */
    public static void showF7(AbstractFormPlugin form, String fromId, String caption, String width, String height, boolean multiSelect, String callback, Map<String, Object> params, List<QFilter> qFilters) {
        ListShowParameter param = new ListShowParameter();
        param.setFormId("bos_listf7");
        param.setBillFormId(fromId);
        param.getOpenStyle().setShowType(ShowType.Modal);
        buildInlineStyleCss(param, width, height);
        param.setShowApproved(true);
        param.setShowUsed(true);
        param.setLookUp(true);
        param.setShowFilter(false);
        param.setShowQuickFilter(false);
        param.setShowTitle(false);
        param.setMultiSelect(multiSelect);
        if (!StringUtils.isEmpty(caption)) {
            param.setCaption(caption);
        }
        if (null != params && !params.isEmpty()) {
            param.setCustomParams(params);
        }
        if (null != qFilters && !qFilters.isEmpty()) {
            ListFilterParameter listFilter = new ListFilterParameter();
            listFilter.setQFilters(qFilters);
            param.setListFilterParameter(listFilter);
        }
        if (!StringUtils.isEmpty(callback)) {
            param.setCloseCallBack(new CloseCallBack(form, callback));
        }
        form.getView().showForm(param);
    }

    /**
     * Shared starting point for showForm. A null callback means the parent gets no close
     * notification.
     */
    private static FormShowParameter getFormShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(entity);
        p.setCustomParams(params);
        p.setCaption(caption);
        if (callback != null) {
            p.setCloseCallBack(new CloseCallBack(form, callback));
        }
        return p;
    }

    /**
     * 在主页新页签中打开单据
     */
    public static void showTabBill(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        // The bill parameter is built in EDIT status, then its open style is handed to
        // OpenStyleUtil before it is shown.
        BillShowParameter p = setBillShowParameter(form, entity, caption, params, callback);
        OpenStyleUtil.setRightOpenStyle4MainNewTabPage(p, form.getView(), form.getView().getFormShowParameter().getAppId());
        form.getView().showForm(p);
    }

    public static BillShowParameter setBillShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        // Defaults the status to OperationStatus.EDIT.
        return setBillShowParameter(form, entity, caption, params, callback, OperationStatus.EDIT);
    }

    /**
     * Differs from getFormShowParameter in building a BillShowParameter and setting its operation
     * status.
     */
    public static BillShowParameter setBillShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback, OperationStatus status) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId(entity);
        p.setCustomParams(params);
        p.setCaption(caption);
        if (callback != null) {
            p.setCloseCallBack(new CloseCallBack(form, callback));
        }
        p.setStatus(status);
        return p;
    }
}
