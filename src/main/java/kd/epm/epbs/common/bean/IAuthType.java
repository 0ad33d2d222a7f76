/*
 * Contract for a type value that exposes a byte code, a description and a key.
 */
package kd.epm.epbs.common.bean;

public interface IAuthType {
    byte getType();
    String getDesc();
    String getKey();
}
