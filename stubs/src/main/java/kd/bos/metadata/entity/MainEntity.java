// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.operation.Operation;

public class MainEntity extends Entity<Object, EntityItem<?>> {

    private static final long serialVersionUID = 1L;

    private final List<Operation> operations = new ArrayList<>();

    public List<Operation> getOperations() {
        return operations;
    }
}
