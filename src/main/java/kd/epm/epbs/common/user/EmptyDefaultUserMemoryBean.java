/*
 * A UserMemoryBean with empty isolate sign and form id whose link-key lookups always return null.
 */
package kd.epm.epbs.common.user;

public class EmptyDefaultUserMemoryBean extends UserMemoryBean {

    @Override
    public UserMemoryBean findMainFieldBean(String linkKey) {
        return null;
    }

    public EmptyDefaultUserMemoryBean() {
        super(new UserMemoryProp("",""));
    }
}
