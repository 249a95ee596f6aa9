/*
 * Holds a named tree node with a parent link, a child list and an attribute map. Nodes compare by
 * name, and unnamed nodes sort after named ones.
 */
package com.pelrivo.android.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeNode implements Serializable, Comparable {
    @SuppressWarnings("unused")
    private static final String TAG = TreeNode.class.getSimpleName();

    private String name;
    private TreeNode parent = null;
    private List children = null;
    private Map attributes = null;

    public TreeNode() {
        // The default node has no name and no parent, but has an empty, mutable child list and
        // attribute map.
        this(null, null, new ArrayList(), new HashMap());
    }

    public TreeNode(String name, TreeNode parent, List children, Map attributes) {
        this.name = name;
        this.parent = parent;
        this.children = children;
        this.attributes = attributes;
    }

    /**
     * Two null names are equal, and a null name sorts after any real name. For example, null
     * compared with "a" gives 1, and "a" with "b" gives a negative value.
     */
    public int compareByName(TreeNode other) {
        if (other.getName() == null && getName() == null) {
            return 0;
        } else {
            if (getName() == null) {
                return 1;
            } else if (other.getName() == null) {
                return -1;
            } else {
                return getName().compareTo(other.getName());
            }
        }
    }

    public String getName() {
        return name;
    }

    public List getChildren() {
        return children;
    }

    public int compareTo(Object other) {
        // Fails with ClassCastException when other is not a TreeNode.
        return compareByName((TreeNode) other);
    }

    @Override
    public String toString() {
        // Needs a non-null child list. It prints the name, the child count and the attribute map.
        return "["+getName()+"|"+getChildren().size()+"] Values: "+this.attributes;
    }
}
