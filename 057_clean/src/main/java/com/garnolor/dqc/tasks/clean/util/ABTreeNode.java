package com.garnolor.dqc.tasks.clean.util;

/**
 * Tree node whose child slots are fixed at construction; a child's position in the array is its
 * place in the key alphabet.
 */
public class ABTreeNode implements INode {

    /** Parent node. */
    private INode parent;
    /** Children of this node. */
    protected ABTreeNode[] children;
    /** Data stored in this nodes */
    private Object data;

    /**
     * Creates new instance of the <code>ABTreeNode</code>. It's constructor requires
     * <code>maxChildrenCount</code> parameter that decides number of children
     * this node can store.
     *
     * @param parent parent node
     * @param data data user wants to store in this node
     * @param maxChildrenCount max number of child noes
     */
    public ABTreeNode(INode parent, Object data, int maxChildrenCount) {
        this.parent = parent;
        // Slots start empty (null) and the array never grows, so an index at or above
        // maxChildrenCount is out of range.
        this.children = new ABTreeNode[maxChildrenCount];

        this.data = data;
    }

    @Override
    public INode getParent() {
        return this.parent;
    }

    @Override
    public INode[] getChildren() {
        // Returns the live array, so writing into it links a child to this node.
        return this.children;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }
}
