package kd.epm.epbs.common.util.epdm;

/**
 * 租户信息.
 *
 */
public abstract class ITenantInfo<T, R> {

    private boolean isSelf;

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * 调用API.
     * @param apiUrl API地址
     * @param requestData 请求数据
     */
    public abstract R invoke(String apiUrl, T requestData);
}
