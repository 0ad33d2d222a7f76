/*
 * Member cache mock for unit tests, whose mock method performs no setup.
 */
package kd.epm.epbs.common.mock.biz;

/**
 * EpbsMemberCacheMock
 * 单元测试：成员缓存
 */
public class EpbsMemberCacheMock {

    public void mock() {

    }
}
