/*
 * Describes how user memory is stored and how its fields depend on each other. type and
 * isolateSign filter the stored records, and formId goes into the modelKey of child values. The
 * Tree of keys sets the parent order that UserMemoryBean follows when it builds linked beans. A
 * Tree node's key falls back to its control key when none is given. setF7Fields replaces the root
 * with a fresh copy followed by one chain of children, each field depending on the one before it.
 */
package kd.epm.epbs.common.user;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

public class UserMemoryProp implements Serializable {
    private static final long serialVersionUID = 3230686803790106697L;
    /**
     * One instance is shared by every prop built with the two-argument constructor. setF7Fields
     * copies it before adding children, so that other props are not changed.
     */
    private final static Tree ROOT = new Tree("model", "$model$");

    /**
     * Default type. The three-argument constructor sets its own type and leaves formId null.
     */
    private String type = "epbs_model";
    private String isolateSign;
    private Tree root;
    private String formId;

    public UserMemoryProp(String isolateSign, String formId) {
        this.isolateSign = isolateSign;
        this.formId = formId;
        this.root = ROOT;
    }

    public UserMemoryProp(String type, String isolateSign, Tree root) {
        this.type = type;
        this.isolateSign = isolateSign;
        this.root = root;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsolateSign(String isolateSign) {
        this.isolateSign = isolateSign;
    }

    public void setF7Fields(List<String> f7Fields) {
        // The copy drops any earlier children. For example, fields ["a","b"] give model→a→b, so
        // findParentKey("b") returns the "a" node. An empty list leaves a bare root.
        this.root = new Tree(this.root.getControlKey() , this.root.getKey());
        Tree parent = this.root;
        Tree child = null;
        for (String f7Field : f7Fields) {
            child = new Tree(f7Field);
            parent.addChild(child);
            parent = child;
        }
    }


    public String getType() {
        return type;
    }

    public String getIsolateSign() {
        return isolateSign;
    }

    public Tree getRoot() {
        return root;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public static class Tree implements Serializable {
        private String key;
        private String controlKey;
        /**
         * Grown by one slot on each addChild with Arrays.copyOf. Null means the node is a leaf.
         */
        private Tree[] childs;

        public Tree(String controlKey) {
            this(controlKey, null);
        }

        public Tree(String controlKey, String key) {
            this.key = key;
            this.controlKey = controlKey;
        }

        public String getKey() {
            return key != null ? key : controlKey;
        }

        public String getControlKey() {
            return controlKey;
        }

        public void addChild(Tree child) {
            if (childs == null) {
                childs = new Tree[]{child};
            } else {
                Tree[] trees = Arrays.copyOf(childs, childs.length + 1);
                trees[trees.length - 1] = child;
                childs = trees;
            }
        }

        public boolean hasChildren() {
            return this.childs != null;
        }

        public void iterate(BiFunction<Tree, Tree, Boolean> consumer) {
            if (this.childs != null) {
                for (Tree child : this.childs) {
                    // The consumer receives (parent, child) in pre-order. Returning false skips
                    // only the remaining siblings at that level; the calls above it keep going.
                    if (!consumer.apply(this, child)) {
                        return;
                    }
                    child.iterate(consumer);
                }
            }
        }

        /**
         * Searches only the descendants and compares by getKey. For the node's own key, such as
         * the root's, it returns null.
         */
        public Tree findParentKey(String key) {
            if (this.childs != null) {
                for (Tree child : this.childs) {
                    if (child.getKey().equals(key)) {
                        return this;
                    }
                    Tree tree = child.findParentKey(key);
                    if (tree != null) {
                        return tree;
                    }
                }
            }
            return null;
        }

        /**
         * Compares by control key and includes this node itself.
         */
        public Tree findTree(String controlKey) {
            if (this.getControlKey().equals(controlKey)) {
                return this;
            }
            if (this.childs != null) {
                Tree t = null;
                for (Tree child : this.childs) {
                    if ((t = child.findTree(controlKey)) != null) {
                        return t;
                    }
                }
            }
            return null;
        }

        /**
         * Compares by getKey, so a node with no key matches on its control key. This node itself
         * is included.
         */
        public Tree getTreeKey(String key) {
            if (this.getKey().equals(key)) {
                return this;
            }
            if (this.childs != null) {
                Tree t = null;
                for (Tree child : this.childs) {
                    if ((t = child.getTreeKey(key)) != null) {
                        return t;
                    }
                }
            }
            return null;
        }

    }

}
