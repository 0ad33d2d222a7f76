/*
 * Routes a generic context call by its opKey. A null context or empty key returns an empty
 * EpbsContext at once. Otherwise the key is looked up in AppBizServiceEnum, and only
 * QueryModelPerm has a branch: it calls the overridable queryModelPerm hook, which returns null
 * here. Time is measured between startWatch and infoEnd, and the key is echoed back with the
 * result.
 */
package kd.epm.epbs.common.mservice;

import kd.bos.util.StringUtils;
import kd.epm.epbs.common.annotation.SDKMsService;
import kd.epm.epbs.common.bean.EpbsContext;
import kd.epm.epbs.common.enums.AppBizServiceEnum;
import kd.epm.epbs.common.log.EpbsLogFactory;
import kd.epm.epbs.common.log.WatchLogger;

@Deprecated
@SDKMsService
public class EpbsBizCommonMsServiceImpl implements EpbsBizCommonMsService {

    private static WatchLogger log = EpbsLogFactory.getWatchLogInstance(EpbsBizCommonMsServiceImpl.class);

    @Override
    public <T> EpbsContext<T> bizCommonMethod(EpbsContext context) {
        // Returns before startWatch, so these calls write no timing log.
        if (null == context || StringUtils.isEmpty(context.getOpKey())) {
            return new EpbsContext<>(null, null);
        }
        log.startWatch();
        T result = null;
        String opKey = context.getOpKey();
        AppBizServiceEnum service = AppBizServiceEnum.getByName(opKey);
        // An unknown key leaves result null, but a context carrying the key is still returned.
        if (null != service) {
            switch (service) {
                case QueryModelPerm:
                    result = queryModelPerm(context);
                    break;
                default:
                    break;
            }
        }
        log.infoEnd(String.format("epbs mservice api[%s] end.", opKey));
        return new EpbsContext<>(opKey, result);
    }

    /**
     * 通过上下文查询模型权限
     *
     * @param context
     * @return
     */
    protected <T> T queryModelPerm(EpbsContext context) {
        //子类实现
        return null;
    }
}
