/*
 * Layers object-source lookups over a parent semantic context, so expressions can refer to columns
 * as name (default source) or source.name. Identifiers resolve to ColumnValue expressions carrying
 * the source's order from the provider. A plain name not found as a column is passed to the
 * decorated parent, while a qualified one that fails raises a configuration error. Every parent
 * expression context is wrapped, so input-source listings also include the provider's sources.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.parse.LexerUtil;
import com.garnolor.dqc.expressions.compile.IExpressionContextInfo;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.SemanticContextDecorator;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.IObjectSourceProvider;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;

/**
 * Context decorator - allows to use values from object source using <code>name</code> or <code>name.col</code> constructs<br>
 * To be used in more complicated scenarios like code sequences
 */
public class ObjectSourceSemanticContext extends SemanticContextDecorator implements IExpressionContextInfo {
    private final IObjectSourceProvider osp;
    private final IGeneralExpressionContext[] contexts;

    public ObjectSourceSemanticContext(IObjectSourceProvider osp, ISemanticContext parent) {
        super(parent);
        this.osp = osp;
        this.contexts = createContexts(osp, parent);
    }

    private IGeneralExpressionContext[] createContexts(IObjectSourceProvider osp, ISemanticContext parent) {
        // With no parent, or one that cannot adapt to IExpressionContextInfo, a single wrapper
        // with no parent context is built. Otherwise each parent context is wrapped, keeping its
        // order.
        IExpressionContextInfo eci = (parent == null) ? null : parent.adapt(IExpressionContextInfo.class);
        if (eci == null)
            return new IGeneralExpressionContext[] {new ObjectSourceContext(osp, null)};
        
        IGeneralExpressionContext[] ecs = eci.getContexts();
        IGeneralExpressionContext[] out = new IGeneralExpressionContext[ecs.length];
        for(int i=0; i<out.length; i++)
            out[i] = new ObjectSourceContext(osp, ecs[i]);
        return out;
    }

    @Override
    public <T> T adapt(Class<T> cls) {
        // Checked before the decorator chain, so adapt(Object.class) also returns the provider
        // rather than this context.
        if (cls.isAssignableFrom(IObjectSourceProvider.class))
            return (T) this.osp;
        return super.adapt(cls);
    }

    @Override
    public IGeneralExpressionContext[] getContexts() {
        return this.contexts;
    }

    /**
     * @see com.garnolor.dqc.expressions.compile.SemanticContextDecorator#getValueSource(java.lang.String)
     */
    @Override
    public IGeneralExpression getValueSource(String ident) throws ExpressionConfigException {
        // For example, "src.col" splits into two parts and "col" into one; any other count leaves
        // os null and ends in the unknown_source error.
        String[] parts = LexerUtil.extractIdentifiers(ident);
        
        IObjectSource os = null;
        IObjectFormat of = null;
        ObjectAttributeInfo oai = null;
        String name = null;
        if (parts.length == 1) {
            os = osp.getDefaultSource();
            name = parts[0];
        } else if (parts.length == 2) {
            os = osp.getSource(parts[0]);
            name = parts[1];
        }
        if (os != null) {
            of = os.getRecordFormat();
            if (of != null) {
                oai = of.getColumnByName(name);
                if (oai != null)
                    return new ColumnValue(osp.getSourceOrder(os.getSourceIdentificationName()), os, oai);
            }
        }
        // Only single names fall back to the parent; qualified names that fail never reach it.
        if (parts.length == 1)
            return super.getValueSource(ident);
        // The three errors tell apart a missing source, a source without a record format, and a
        // missing column.
        if (os == null)
            throw new ExpressionConfigException("tasks.expressions.unknown_source", ident);
        if (of == null)
            throw new ExpressionConfigException("tasks.expressions.invalid_source", ident);
        throw new ExpressionConfigException("tasks.expressions.invalid_column_name", ident);
    }

    /**
     * True when name is a source name or a column of the default source; false when there is no
     * default source or it lacks a record format.
     */
    public boolean isNameUsed(String name) {
        if (osp.getSource(name) != null)
            return true;
        IObjectSource os = osp.getDefaultSource();
        if (os == null)
            return false;
        IObjectFormat of = os.getRecordFormat();
        if (of == null)
            return false;
        return of.getColumnByName(name) != null;
    }
    
    private static class ObjectSourceContext extends ExpressionContextDecorator {
        private final IObjectSourceProvider osp;

        private ObjectSourceContext(IObjectSourceProvider osp, IGeneralExpressionContext parent) {
            super(parent);
            this.osp = osp;
        }

        @Override
        public IObjectSource[] getInputSources() {
            IObjectSource[] par = super.getInputSources();
            // Provider sources come first, followed by the parent's; with no parent sources the
            // provider's array is returned alone.
            if ((par == null) || (par.length == 0))
                return osp.getSources();
            return (IObjectSource[]) ArrayUtil.joinArrays(IObjectSource.class, new Object[] {osp.getSources(), par});
        }
    }
}
