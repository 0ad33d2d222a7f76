/*
 * Account-dimension member bean that adds the balance direction, read from the "drcrdirect"
 * column, to the shared fields the base init loads.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.algo.Row;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;

/**
 * @Description 科目静态成员
 */
public class AccountBaseMemberBean extends BaseMemberBean{
    /**
     * 余额方向
     */
    private String drcrDirect;

    public AccountBaseMemberBean(EpbsMemberCache memberCache) {
        super(memberCache);
    }

    public String getDrcrDirect() {
        return drcrDirect;
    }

    private void setDrcrDirect(String drcrDirect) {
        this.drcrDirect = drcrDirect;
    }

    @Override
    public BaseMemberBean init(Row baseMember) {
        super.init(baseMember);
        // Runs after the base init; the factory's select list includes drcrdirect only for the
        // Account type, so this Row always carries it.
        setDrcrDirect(baseMember.getString("drcrdirect"));
        return this;
    }

}
