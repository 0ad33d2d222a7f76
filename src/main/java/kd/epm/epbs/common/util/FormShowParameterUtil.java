package kd.epm.epbs.common.util;

import java.util.Map;
import java.util.Objects;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * FormShowParameter工具类
 */
public class FormShowParameterUtil {

    /**
     * 获取FormShowParameter
     *
     * @param formId        表单ID
     * @param value         打开风格
     * @param caption       页面标题
     * @param closeCallBack 回调
     * @param rootPageId    rootPageId
     * @param param         自定义参数或模型ID
     * @return FormShowParameter
     **/
    public static FormShowParameter getFormShowParameter(String formId, ShowType value, String caption, CloseCallBack closeCallBack, String rootPageId, Object param) {
        // With no view passed, a MainNewTabPage open gets a null app id.
        return getFormShowParameter(null, formId, value, caption, closeCallBack, rootPageId, param);
    }

    /**
     * 获取FormShowParameter
     *
     * @param formView      视图
     * @param formId        表单ID
     * @param value         打开风格
     * @param caption       页面标题
     * @param closeCallBack 回调
     * @param rootPageId    rootPageId
     * @param param         自定义参数或模型ID
     * @return FormShowParameter
     **/
    public static FormShowParameter getFormShowParameter(IFormView formView, String formId, ShowType value, String caption, CloseCallBack closeCallBack, String rootPageId, Object param) {

        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(formId);
        // The show type is set before the MainNewTabPage branch below, which acts on this
        // parameter's open style.
        formShowParameter.getOpenStyle().setShowType(value);

        if (ShowType.MainNewTabPage == value) {
            // 若目标业务ID为空, 可尝试取当前的业务组
            OpenStyleUtil.setRightOpenStyle4MainNewTabPage(formShowParameter, formView, formView == null ? null : formView.getFormShowParameter().getAppId());
        }
        // A null or empty caption leaves the form's default caption in place.
        if (kd.bos.util.StringUtils.isNotEmpty(caption)) {
            formShowParameter.setCaption(caption);
        }
        //表单参数
        if (Objects.nonNull(param)) {
            // A Map replaces the custom params as a whole and is cast unchecked, so its keys are
            // expected to be Strings.
            if (param instanceof Map) {
                formShowParameter.setCustomParams((Map<String, Object>) param);
            } else {
                // Any other value is stored under both KEY_MODEL_ID and "model", so target forms
                // can read either key.
                formShowParameter.setCustomParam(FormConstant.KEY_MODEL_ID, param);
                formShowParameter.setCustomParam("model", param);
            }
        }
        //回调函数
        if (Objects.nonNull(closeCallBack)) {
            formShowParameter.setCloseCallBack(closeCallBack);
        }
        //多级页面
        if (kd.bos.util.StringUtils.isNotEmpty(rootPageId)) {
            formShowParameter.setRootPageId(rootPageId);
        }
        return formShowParameter;
    }

}
