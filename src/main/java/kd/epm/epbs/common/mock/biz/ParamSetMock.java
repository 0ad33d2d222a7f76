/*
 * Holds canned parameter-setting values for tests and answers ParamSettingService static calls
 * from them. create opens a static mock of that service, looked up by name, whose
 * queryParamSetting reads the values added with addResult; every other method of the service
 * answers true. The static mock stays registered on the creating thread until close, so the object
 * belongs in try-with-resources.
 */
package kd.epm.epbs.common.mock.biz;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.util.io.IOUtils;
import kd.epm.epbs.common.util.ReflectUtils;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * 参数设置 mock
 **/
public class ParamSetMock implements AutoCloseable{

    /**
     * 保存参数设置的结果用的
     */
    private Map<String, Object> result = new HashMap<>(16);

    /**
     * mock 的参数设置服务
     */
    private MockedStatic servicemockedStatic;

    /**
     * 仅内部创建
     */
    private ParamSetMock(){

    }

    /**
     * 设置返回的结果
     * @param modelId 模型
     * @param key 参数key
     * @param value 值
     */
    public void addResult(long modelId, String key,Object value){
        // Keys join the model id and the parameter key, so addResult(5, "a", 2) stores under
        // "5&a"; a later add with the same pair replaces the value.
        result.put(modelId+"&"+key, value);
    }

    /**
     * 获取返回的结果
     * @param modelId 模型
     * @param key 参数key
     * @return
     */
    protected Object getResult(long modelId, String key){
        // The value for model 0 is the fallback for every model: with 0&a=1 and 5&a=2, model 5
        // gets 2, model 7 gets 1, and a key added for neither gives null.
        return result.getOrDefault(modelId+"&"+key, result.get("0&"+key));

    }

    /**
     * 创建对象
     * @return
     */
    protected static ParamSetMock create(){
        ParamSetMock paramSetMock = new ParamSetMock();
        paramSetMock.servicemockedStatic = Mockito.mockStatic(ReflectUtils.getClazz("kd.epm.epbs.business.paramsetting.ParamSettingService"), invoke -> {
            switch (invoke.getMethod().getName()) {
                case "queryParamSetting":
                    long modelId = 0;
                    String number = null;

                    // Three call shapes are handled. A single String is the key with model 0; two
                    // Strings use the second as the key with model 0; a Long first argument is the
                    // model id, with the second argument as the key.
                    if (invoke.getArgument(0) instanceof String) {
                        number = (String) invoke.getArgument(0);
                        if(invoke.getArguments().length > 1) {
                            number = (String) invoke.getArgument(1);
                        }
                    }else{
                        modelId = (Long) invoke.getArgument(0);
                        number = (String) invoke.getArgument(1);
                    }
                    return paramSetMock.getResult(modelId, number);
                default:
                    // Every other service method answers true.
                    return true;
            }
        });
        return paramSetMock;
    }


    @Override
    public void close() throws Exception {
        // Closing deregisters the static service mock, so the real service is used again on this
        // thread.
        IOUtils.closeAllQuietly(new AutoCloseable[]{servicemockedStatic});
    }
}
