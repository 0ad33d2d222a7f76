/*
 * Static mock of ThreadPoolService that runs work synchronously on the calling thread. getInstance
 * and all unlisted methods run real code, so only doExecute and doSubmit are redirected; both take
 * the task as their second argument.
 */
package kd.epm.epbs.common.mock.biz;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.epm.epbs.common.thread.ThreadPoolService;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * 二开自定义线程服务的静态 mock
 **/
public class ThreadPoolServiceMock  {

    /**
     * 创建调自定义线程服务的静态 mock ，
     * 内部实现为同步执行，且异步调用方获取的 Future 的数据也是同步执行后即可获取，方便单元测试流程的控制
     *
     * @return
     */
    public static MockedStatic<ThreadPoolService> create(){
        return  Mockito.mockStatic(ThreadPoolService.class, invoke -> {
            switch (invoke.getMethod().getName()) {
                case "getInstance":
                    return invoke.callRealMethod();
                case "doExecute":
                    // The task runs inline, so its side effects are visible when doExecute returns
                    // and its exceptions reach the caller.
                    Runnable runner = invoke.getArgument(1);
                    runner.run();
                    return null;
                case "doSubmit":
                    Callable callable = invoke.getArgument(1);
                    // The callable runs before doSubmit returns, so an exception from it surfaces
                    // from doSubmit itself. The Future's get answers the result at once, and
                    // unlisted Future methods delegate to real code.
                    Object callv =  callable.call();
                    return Mockito.mock(Future.class, e -> {
                        switch (e.getMethod().getName()) {
                            case "get":
                                return callv;
                            case "isCancelled":
                                return false;
                            case "isDone":
                                return true;
                            case "cancel":
                                return false;
                        }
                        return e.callRealMethod();
                    });
            }
            return invoke.callRealMethod();
        });
    }


}
