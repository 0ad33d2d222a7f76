// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.filter;

import kd.bos.entity.filter.FilterField;

/**
 * A filter field not backed by an entity property.
 */
public class VirtualFilterField extends FilterField {
}
