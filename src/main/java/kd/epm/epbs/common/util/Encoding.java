/*
 * Package-private contract pairing a byte encode with its decode.
 */
package kd.epm.epbs.common.util;

/**
 * 字节编码
 */
abstract class Encoding {

	public abstract byte[] encode(byte[] data);

	public abstract byte[] decode(byte[] data);
}
