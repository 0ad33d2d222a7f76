/*
 * Turns platform OperationResult objects into feedback for the user or into exceptions. The
 * showOperationResult overloads taking a form view choose between a plain tip and the platform's
 * own result display. throwOperationResult and executeOperate turn a failed result into a
 * KDBizException. The five-argument overload opens the bos_operationresult form itself, storing a
 * serialized copy of the result in the page cache and passing a short summary as custom
 * parameters, with getNumberById as its fallback for code lookup. No state is shared between
 * calls.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class OperationResultUtil {

    /**
     * 操作结果
     * 没有errorInfo和validateResult，提示成功，有的话,弹出操作结果界面
     * formView 调用单据表单上下文
     * OperationResult 操作结果
     */
    public static void showOperationResult(IFormView formView, OperationResult operationResult) {
        // Passes an empty operation name to the three-argument overload.
        showOperationResult(formView, operationResult, "");
    }

    public static void showOperationResult(IFormView formView, OperationResult operationResult, String opName) {
        List<ValidateResult> validateErrors = operationResult.getValidateResult().getValidateErrors();
        // 无错误信息
        if (validateErrors.isEmpty() && operationResult.getAllErrorInfo().isEmpty()) {
            formView.showTipNotification(operationResult.getMessage());
        } else {
            formView.showOperationResult(operationResult, opName);
        }
    }


    /**
     * 抛出结果异常
     * OperationResult 操作结果
     */
    public static void throwOperationResult(OperationResult operationResult) {
        // Always ends in an exception, so it is only meant for a failed result. Validation errors
        // take priority: for two validate results, the first holding errors "a" and "b" and the
        // second none but the message "c", the text is a, b and c joined by newlines.
        List<ValidateResult> validateErrors = operationResult.getValidateResult().getValidateErrors();
        // 验证信息不为空
        if (!validateErrors.isEmpty()) {
            throw new KDBizException(validateErrors.stream().map(o -> {
                List<OperateErrorInfo> allErrorInfo = o.getAllErrorInfo();
                if (!allErrorInfo.isEmpty()) {
                    return allErrorInfo.stream().map(OperateInfo::getMessage).collect(Collectors.joining("\n"));
                } else {
                    return o.getMessage();
                }
            }).collect(Collectors.joining("\n")));
        }
        // 实体操作错误信息不为空
        if (!operationResult.getAllErrorInfo().isEmpty()) {
            throw new KDBizException(operationResult.getAllErrorInfo().stream().
                    map(OperateInfo::getMessage).collect(Collectors.joining("\n")));
        }
        // Reached when neither source has details, including for a successful result, in which
        // case its plain message becomes the exception text.
        throw new KDBizException(operationResult.getMessage());
    }


    /**
     * 执行操作
     * operationKey 操作编码
     * entityNumber 实体编码
     * dataEntities 单据
     * option 操作项
     */
    public static void executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult operationResult = OperationServiceHelper.executeOperate(operationKey, entityNumber, dataEntities, option);
        // Only a failed result is converted; on success the method returns without giving the
        // result back.
        if (!operationResult.isSuccess()) {
            throwOperationResult(operationResult);
        }
    }

    public static void showOperationResult(String title, OperationResult result, IPageCache pageCache, IFormView formView, CloseCallBack closeCallBack) {
        // Errors and validation messages are taken together, so both kinds count toward the five
        // shown.
        List<IOperateInfo> errorInfos = result.getAllErrorOrValidateInfo();
        FormShowParameter parameters = new FormShowParameter();
        parameters.getOpenStyle().setShowType(ShowType.Modal);
        parameters.setFormId("bos_operationresult");
        parameters.setShowTitle(false);
        // The operation name is left blank; the heading comes from title.
        parameters.setCustomParam("operateName", "");
        parameters.setCustomParam("title", title);
        if (closeCallBack != null) {
            parameters.setCloseCallBack(closeCallBack);
        }
        List<String> list = new ArrayList<>();
        int len = errorInfos.size();

        // At most five messages are listed; with seven infos the list holds the first five and
        // hasMore below is true.
        for (int i = 0; i < 5 && i < len; ++i) {
            list.add((errorInfos.get(i)).getMessage());
        }

        HashMap<Object, Object> pkNumbers = new HashMap<>();
        // pkNumbers stays empty when nothing succeeded; bill numbers from the result are
        // preferred, and only when none exist are the ids mapped to themselves.
        if (result.getSuccessPkIds() != null && !result.getSuccessPkIds().isEmpty()) {
            if (!result.getBillNos().isEmpty()) {
                pkNumbers.putAll(result.getBillNos());
            } else {
                pkNumbers = getNumberById(result.getSuccessPkIds());
            }
        }

        DataEntitySerializerOption option = new DataEntitySerializerOption();
        option.setIncludeComplexProperty(true);
        String serialResult = DataEntitySerializer.serializerToString(result, option);
        // The full result, including complex properties, is placed in the caller's page cache
        // under "operationresult" before the form is shown.
        pageCache.put("operationresult", serialResult);
        parameters.setCustomParam("pkNumbers", pkNumbers);
        parameters.setCustomParam("hasMore", errorInfos.size() > 5);
        parameters.setCustomParam("errorMsg", list);
        formView.showForm(parameters);
    }

    public static HashMap<Object, Object> getNumberById(List<Object> pkIds) {
        // Each id becomes its own value, e.g. ids 101 and 102 give {101=101, 102=102}; a repeated
        // id leaves a single entry.
        HashMap<Object, Object> map = new HashMap<>();
        Iterator iterator = pkIds.iterator();

        while(iterator.hasNext()) {
            Object key = iterator.next();
            map.put(key, key);
        }

        return map;
    }

}
