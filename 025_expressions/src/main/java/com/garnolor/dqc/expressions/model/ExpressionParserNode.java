/*
 * Copies an ANTLR 3 parse tree into an immutable tree of IParserNode objects, so later stages no
 * longer need the token stream. Each node keeps its token type, text, line, column and a character
 * span whose end is exclusive. The span comes from the node's own token when that token sits in
 * the stream, otherwise from the first and last tokens the subtree covers, and error nodes are
 * handled separately. A second constructor wraps a whole input string as one leaf.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.compile.IParserNode;

import java.io.PrintStream;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonErrorNode;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * {@link IParserNode} implementation for ANTL3 tokens
 */
public class ExpressionParserNode implements IParserNode {
    private final int type;
    private final String text;
    private final int line;
    private final int linePos;
    /**
     * Character offsets into the source text; stop is one past the last character, so a token
     * covering offsets 4 to 6 gives start 4 and stop 7.
     */
    private final int start;
    private final int stop;
    private final ExpressionParserNode[] children;

    /**
     * constructor from ANTL3 tree represenation
     * 
     * @param tree ANTL3 node
     * @param stream ANTL3 stream
     */
    public ExpressionParserNode(Tree tree, TokenStream stream) {
        this.type = tree.getType();
        this.text = tree.getText();
        this.line = tree.getLine();
        this.linePos = tree.getCharPositionInLine();
        int[] b = getBounds(tree, stream);
        this.start = b[0];
        this.stop = b[1];
        // The whole subtree is converted eagerly here, depth first, using the same stream for
        // every child.
        this.children = new ExpressionParserNode[tree.getChildCount()];
        for(int i = 0;i < this.children.length;++i)
            this.children[i] = new ExpressionParserNode(tree.getChild(i), stream);
    }

    /**
     * constructor from input string
     * 
     * @param input
     */
    public ExpressionParserNode(String input) {
        this.type = 15;
        this.text = input;
        this.line = 1;
        this.linePos = 0;
        this.start = 0;
        // input must not be null; the leaf spans the whole string, for example 0 to 5 for a
        // five-character input.
        this.stop = input.length();
        this.children = new ExpressionParserNode[0];
    }

    private static int[] getBounds(Tree tree, TokenStream ts) {
        if (tree instanceof CommonErrorNode)
            return getBoundsForError((CommonErrorNode) tree);
        CommonToken ct = getCT(tree);
        // A negative token index means the token has no place in the stream, so the subtree's
        // token range is used instead.
        if ((ct != null) && (ct.getTokenIndex() >= 0))
            return new int[] {ct.getStartIndex(), ct.getStopIndex() + 1};

        int start = tree.getTokenStartIndex();
        int stop = tree.getTokenStopIndex();
        int[] out = new int[2];
        // A start index of -1 means no token range is known, and the span stays 0 to 0.
        if (start != -1) {
            if (start <= stop) {
                ct = getCT(ts.get(start));
                out[0] = (ct == null) ? 0 : ct.getStartIndex();
                ct = getCT(ts.get(stop));
                out[1] = (ct == null) ? out[0] : ct.getStopIndex() + 1;
            } else {
                ct = getCT(ts.get(start));
                out[1] = (ct == null) ? 0 : ct.getStartIndex(); // reverse bounds
                ct = getCT(ts.get(stop));
                out[0] = (ct == null) ? out[0] : ct.getStopIndex() + 1;
            }
        }
        return out;
    }

    private static int[] getBoundsForError(CommonErrorNode tree) {
        int[] out = new int[2];
        // Uses the tokens recorded on the error node; a missing or non-CommonToken end gives 0.
        CommonToken ct = getCT(tree.start);
        out[0] = (ct == null) ? 0 : ct.getStartIndex();
        ct = getCT(tree.stop);
        out[1] = (ct == null) ? 0 : ct.getStopIndex();
        return out;
    }

    /**
     * Yields null for null or non-CommonTree input, as instanceof is false for null.
     */
    private static CommonToken getCT(Tree tree) {
        if (tree instanceof CommonTree)
            return getCT(((CommonTree) tree).getToken());
        return null;
    }

    private static CommonToken getCT(Token token) {
        if (token instanceof CommonToken)
            return (CommonToken) token;
        return null;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getType()
     */
    @Override
    public int getType() {
        return type;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getText()
     */
    @Override
    public String getText() {
        return text;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getLine()
     */
    @Override
    public int getLine() {
        return line;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getPositionInLine()
     */
    @Override
    public int getPositionInLine() {
        return linePos;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getStart()
     */
    @Override
    public int getStart() {
        return start;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getEnd()
     */
    @Override
    public int getEnd() {
        return stop;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getChildCount()
     */
    @Override
    public int getChildCount() {
        return children.length;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.IParserNode#getChild(int)
     */
    @Override
    public ExpressionParserNode getChild(int index) {
        return children[index];
    }

    public void printTree(PrintStream ps) {
        printTree(ps, "");
    }

    private void printTree(PrintStream ps, String ident) {
        ps.print(ident);
        ps.println(getText() + "[" + getStart() + "-" + getEnd() + "]");
        int n = getChildCount();
        // Each level adds two spaces of indent, so a child line reads, for example, "  b[4-5]".
        ident += "  ";
        for(int i = 0;i < n;++i) {
            getChild(i).printTree(ps, ident);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getText()).append('[').append(getStart()).append('-').append(getEnd()).append(']');
        // Produces, for example, a[0-5](b[0-1],c[4-5]): the first child opens the parenthesis and
        // later ones are separated by commas.
        for(int i = 0;i < children.length;i++)
            sb.append((i == 0) ? '(' : ',').append(children[i].toString());
        if (children.length > 0)
            sb.append(')');
        return sb.toString();
    }
}
