/*
 * Jackson converter for PermTreeNode children: declaring an ArrayList of PermTreeNode as the input
 * type makes Jackson build the list with that element type, and convert then returns the same list
 * unchanged.
 */
package kd.epm.epbs.common.tree;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.ArrayList;

public class PermTreeNodeConverter extends StdConverter{

    @Override
    public JavaType getInputType(TypeFactory typeFactory) {
        return  typeFactory.constructCollectionType(ArrayList.class, PermTreeNode.class);
    }

    @Override
    public JavaType getOutputType(TypeFactory typeFactory) {
        return  typeFactory.constructCollectionType(ArrayList.class, PermTreeNode.class);
    }

    @Override
    public Object convert(Object o) {
        return o;
    }
}
