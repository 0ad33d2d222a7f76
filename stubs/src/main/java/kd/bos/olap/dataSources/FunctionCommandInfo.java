// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.dataSources;

import kd.bos.olap.common.PropertyBag;

/**
 * Calls a server function by name with its parameters.
 */
public class FunctionCommandInfo {

    private final String name;
    private final PropertyBag parameters;

    public FunctionCommandInfo(String name, PropertyBag parameters) {
        this.name = name;
        this.parameters = parameters == null ? new PropertyBag() : parameters;
    }

    public String getName() {
        return name;
    }

    public PropertyBag getParameters() {
        return parameters;
    }
}
