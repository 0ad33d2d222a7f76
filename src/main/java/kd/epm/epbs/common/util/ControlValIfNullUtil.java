/*
 * Finds fields of a form's data model that are empty and turns their display names into one
 * localized "cannot be empty" message. Either every must-input field is scanned or only the keys a
 * caller passes; both routes share isNull for the emptiness test and the resource strings for
 * formatting, and the ...FailToShowTips wrappers show the message as a tip. It also supplies
 * localized name/number labels and a wrapper that shows KDBizException messages.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.Consumer;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;

/**
 * 非空校验
 */
public class ControlValIfNullUtil {

    public static Optional<String> validate(IFormView view){
        return validate(view.getModel());
    }

    /**
     * Returns true only when a tip was shown, meaning at least one required field is empty; false
     * when all are filled.
     */
    public static boolean validateFail2ShowTips(IFormView view){
        Optional<String> s = validate(view.getModel());
        if(!s.isPresent()){
            return false;
        }
        view.showTipNotification(s.get());
        return true;
    }


    /**
     * Must-input is read only from FieldProp, BasedataProp and MulBasedataProp; any other property
     * type is never reported. Example: required name and number both empty give each name wrapped
     * by getConcatMsg, joined by getSplitMsg, then placed into the getMessage template.
     */
    public static Optional<String> validate(IDataModel dataModel){
        String s = dataModel.getDataEntityType().getAllFields().values().stream()
                    .filter(e -> {
                        boolean isMustInput = false;
                        // 是否必填 字段可能没有属性  基础资料存在
                        if(e instanceof FieldProp){
                            isMustInput =((FieldProp) e).isMustInput();
                        }  else if(e instanceof BasedataProp){
                            isMustInput =((BasedataProp) e).isMustInput();
                        }
                        else if(e instanceof MulBasedataProp){
                            isMustInput =((MulBasedataProp) e).isMustInput();
                        }
                        if(isMustInput){
                            return isNull(dataModel,e.getName());
                        }

                        return false;}
                    )
                    .map(e -> getConcatMsg(e.getDisplayName().getLocaleValue()))
                    .collect(Collectors.joining(getSplitMsg()));
        // An empty joined string means no field failed, so no message is built.
        return StringUtils.isEmpty(s)?Optional.empty(): Optional.of(getMessage(s));
    }

    /**
     * 检查为null的字段并返回提示语
     */
    public static Optional<String> validate(IFormView view, String ...controlKeys){

        // Unlike the model-wide check, must-input flags are ignored here: every listed key is
        // tested, and each must name a field in getFields for its display name to be read. Names
        // are joined without the getConcatMsg quoting.
        Map<String, IDataEntityProperty> fields = view.getModel().getDataEntityType().getFields();

        List<String> list =new ArrayList<>(controlKeys.length );
        for (String controlKey : controlKeys) {
            if(isNull(view.getModel(),controlKey)){
                list.add(fields.get(controlKey).getDisplayName().getLocaleValue());
            }
        }
        return list.isEmpty()?Optional.empty():Optional.of(getMessage(String.join(getSplitMsg(),list)));
    }

    /**
     * Same contract as the single-argument variant, limited to the given keys.
     */
    public static boolean validateFail2ShowTips(IFormView view, String ...controlKeys){
        Optional<String> s = validate(view, controlKeys);
        if(!s.isPresent()){
            return false;
        }
        view.showTipNotification(s.get());
        return true;
    }


    /**
     * 是否为null
     */
    private static boolean isNull(IDataModel model,String controlKey){

        // Empty means null, a value whose toString is empty, a locale value with empty
        // current-language text, or an empty collection.
        Object value = model.getValue(controlKey);
        if(value==null || StringUtils.isEmpty(value.toString())){
            return true;
        }
        // 多语言编辑框 不是多语言 应该为null
        if(value instanceof OrmLocaleValue){
            // A multilingual value can hold text in other languages yet be empty in the current
            // one; that still counts as empty.
            if(StringUtils.isEmpty(((OrmLocaleValue) value).getLocaleValue())){
                return true;
            }
        }
        if(value instanceof Collection && ((Collection<?>) value).isEmpty()){
            return true;
        }
        return false;

    }


    /**
     * 美化编辑框输入提示
     */
    public static String getConcatMsg(String name){
        // Text comes from the resource key, so each language can supply its own quote marks around
        // the name.
        return ResManager.loadKDString("“%s”",
                "ControlValIfNullUtil_2", "epm-epbs-common",new Object[]{name});
    }

    /**
     * 美化编辑框输入提示
     */
    public static String getSplitMsg(){
        // The separator is loaded per language as well.
        return ResManager.loadKDString("，",
                "ControlValIfNullUtil_3", "epm-epbs-common", new Object[0]);
    }

    /**
     * 为空提示语
     */
    private static String getMessage(String e){
        return ResManager.loadKDString("%s不能为空。",
                "ControlValIfNullUtil_4", "epm-epbs-common",new Object[]{e});
    }


    public static String getNameLocaleString(){
        return getNameLocale().getLocaleValue();
    }
    public static String getNumberLocaleString(){
        return getNumberLocale().getLocaleValue();
    }

    /**
     *   美化编辑框名称
     */
    public static LocaleString getNameLocale(){
        return ResManager.getLocaleString("名称", "ControlValIfNullUtil_5",
                "epm-epbs-common");
    }
    /**
     *   美化编辑框编码
     */
    public static LocaleString getNumberLocale(){
        return ResManager.getLocaleString("编码", "ControlValIfNullUtil_6",
                "epm-epbs-common");
    }

    /**
     * 异常国际化提示
     */
    public static boolean hasCatchKDException(IFormView view, Consumer pre){
        // The consumer is run with a null argument; a KDBizException is shown as a tip and yields
        // true, other exceptions propagate, and normal completion yields false.
        try {
            pre.accept((Object) null);
            return false;
        } catch (KDBizException e){
            view.showTipNotification(e.getMessage());
        }
        return true;
    }







}
