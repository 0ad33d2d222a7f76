/*
 * Supplies application choices to forms. App numbers come from a shared AppTypeCache stored under
 * one static-map key. They are mapped to AppTypeEnum values or to metadata AppInfo ids, and
 * AppModelEnum lists from ModelUtil become combo entries. removeCache drops the cached entry so
 * the next getAppCache call rebuilds it.
 */
package kd.epm.epbs.common.util;

import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.cache.factory.CacheGenFactory;
import kd.epm.epbs.common.enums.AppModelEnum;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.model.cache.AppTypeCache;

public class AppUtils {
     private static final Log LOG = LogFactory.getLog(ModelUtil.class);
    /**
     * Key of the AppTypeCache entry in the static map cache, shared by getAppCache and
     * removeCache.
     */
    private static final String FLAG_CACHE = "epbs_apptype_cache";

    public static Collection<String> getAppNumsCache(){
        return getAppCache().getAppNums();
    }

    public static AppTypeCache getAppCache(){
        // The AppTypeCache is built only when the key is absent and is reused until removeCache
        // invalidates it.
        return CacheGenFactory.getStaticMapCache().getOrLoad(FLAG_CACHE, AppTypeCache::new);

    }

    public static void removeCache() {
        CacheGenFactory.getStaticMapCache().invalidateByKey(FLAG_CACHE);
    }

    public static Collection<AppTypeEnum> getAppTypesCache(){
        // Each app number is looked up in lower case with Locale.ROOT, so "EB" and "eb" reach
        // getEnumByAppnum as the same text.
        return getAppNumsCache().stream()
                .map(e -> AppTypeEnum.getEnumByAppnum(e.toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
    }

    /**
     *匹配基础数据库中存在的应用
     * @return
     */
    public static Collection<String> getAppNumsByMetadataCache() {
        // Keeps the cached app numbers whose AppInfo can be loaded and is visible, then returns
        // their app ids rather than the numbers.
        Collection<String> list = getAppNumsCache();
        List<AppInfo> appInfos = Lists.newArrayListWithCapacity(list.size());
        for(String appnum:list){
            try {
                // If loading the AppInfo throws, the app number is skipped.
                AppInfo appInfo = AppMetadataCache.getAppInfo(appnum);
                try {
                    // isVisible is looked up reflectively; if the method is absent or its call
                    // fails, the app is kept as visible.
                    Method isVisible = appInfo.getClass().getMethod("isVisible");
                    if((boolean)isVisible.invoke(appInfo)){
                        appInfos.add(appInfo);
                    }
                } catch (Exception e) {
                    appInfos.add(appInfo);
                }
            }catch (Exception e1){
                //忽略无效的appnum
            }
        }
        return appInfos.stream().map(AppInfo::getAppId).collect(Collectors.toList());
    }

    public static String getAppPkId(IFormView formView) {
        // Resolves the form's app id through the metadata cache and returns that AppInfo's id.
        return AppMetadataCache.getAppInfo(formView.getFormShowParameter().getAppId()).getId();
    }

    /**
     * 动态展示应用
     * @param listField
     * @param appTypes
     */
    public static void buildValueMapItems(ListField listField, Collection<AppTypeEnum> appTypes) {
        try{
            if(listField != null){
                List<AppModelEnum> appModelByEnum = ModelUtil.getAppModelByEnum(appTypes);
                // A given appTypes keeps only models of those types, so an empty collection leaves
                // the combo with no items; a null appTypes keeps every model except FAR.
                if(appTypes != null){
                    appModelByEnum = appModelByEnum.stream().filter(e-> appTypes.contains(e.getAppType()))
                            .collect(Collectors.toList());
                }else {
                    appModelByEnum = appModelByEnum.stream().filter(e-> e.getAppType() != AppTypeEnum.FAR).collect(Collectors.toList());
                }

                // The field gets a clone of its combo property with its items cleared. Because the
                // field holds that same object, the items added below appear on it.
                ComboProp comboProp = (ComboProp) listField.getSrcFieldProp().clone();
                comboProp.getComboItems().clear();
                listField.setSrcFieldProp(comboProp);

                appModelByEnum
                        .stream()
                        .forEach(appModel ->
                                comboProp.getComboItems().add(
                                        new ValueMapItem(null, appModel.getAppType().getAppNum(), appModel.getAppType().getDescWithLocale())));
            }
        }catch (Exception e){
            // Any failure is only logged, so the caller cannot tell whether the field was rebuilt,
            // left unchanged or partly filled.
            LOG.error("model not found:"+e.getMessage());
        }
    }

    public static void buildComboItems(ComboEdit comboEdit, Collection<AppTypeEnum> appTypes){
        // Applies the same type filter as buildValueMapItems, but exceptions propagate to the
        // caller.
        List<AppModelEnum> appModelByEnum = ModelUtil.getAppModelByEnum(appTypes);
        if(appTypes != null){
            appModelByEnum = appModelByEnum.stream().filter(e-> appTypes.contains(e.getAppType()))
                    .collect(Collectors.toList());
        }else {
            appModelByEnum = appModelByEnum.stream().filter(e-> e.getAppType() != AppTypeEnum.FAR).collect(Collectors.toList());
        }
        List<ComboItem> list = appModelByEnum
                .stream()
                .map(appModel -> new ComboItem(appModel.getAppType().getDescWithLocale(), appModel.getAppType().getAppNum()))
                .collect(Collectors.toList());
        comboEdit.setComboItems(list);
    }

    //过滤appnum，可能是cm,eb,far或者名称
    public static AppTypeEnum getCommonAppNum(String appNum){
        // The EB, CM and FAR checks run in that order and the first match wins; only when none
        // matches is the text looked up directly.
        if(AppTypeEnum.isEbApp(appNum)){
            return AppTypeEnum.EB;
        }
        if(AppTypeEnum.isCMApp(appNum)){
            return AppTypeEnum.CM;
        }
        if(AppTypeEnum.isFarApp(appNum)){
            return AppTypeEnum.FAR;
        }
        return AppTypeEnum.getEnumByAppnum(appNum);
    }
}
