package kd.epm.epbs.common.util;

/**
 * Marker: ObjectSerialUtil gzips the serialized form of objects whose class implements this.
 */
public interface ISupportGZip {
}
