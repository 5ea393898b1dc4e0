/*
 * Aggregates profiling statistics for one profiling input, both over all records and grouped by a
 * chain of roll-up expressions. The constructor builds one runtime per profiled-data, primary-key,
 * business-rule and dependency item. For each runtime it also builds one reducer per roll-up depth
 * and registers it with the element registry. processRecord evaluates the record's roll-up keys
 * and lets every runtime emit key/value pairs; each reducer prefixes a pair with the current
 * roll-up keys and hands it to its registered output. accountValue later walks the shared tree of
 * accounts to the node for that prefix, and that tree is serialized, merged from bytes, reset and
 * finally turned into results.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.BusinessRule;
import com.garnolor.dqc.tasks.profiling.config.DependencyAnalysis;
import com.garnolor.dqc.tasks.profiling.config.PkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.config.RollUp;
import com.garnolor.dqc.tasks.profiling.mr.IPMRAccount;
import com.garnolor.dqc.tasks.profiling.mr.IPMRCombiner;
import com.garnolor.dqc.tasks.profiling.mr.IPMRRuntime;
import com.garnolor.dqc.tasks.profiling.mr.PMRBusinessRule;
import com.garnolor.dqc.tasks.profiling.mr.PMRDependency;
import com.garnolor.dqc.tasks.profiling.mr.PMRPrimaryKey;
import com.garnolor.dqc.tasks.profiling.mr.PMRProfiledData;
import com.garnolor.dqc.tasks.profiling.result.ProfilingInputResult;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;
import com.garnolor.dqc.tasks.profiling.result.RollUpResult;
import com.garnolor.dqc.tasks.profiling.result.RollUpResultItem;
import com.garnolor.dqc.tasks.profiling.result.RollUpWrapResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PSpInputProc {
    // orders roll-up keys naturally, with nulls last
    private static final Comparator<Object> TREECOMP = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 == null)
                return o2 == null ? 0 : 1;
            // Non-null keys must be mutually Comparable, or the cast or compareTo throws; for
            // example keys "b", null, "a" end up ordered "a", "b", null.
            return o2 == null ? -1 : ((Comparable)o1).compareTo(o2);
        }
    };
    
    private final String name;
    /**
     * Roll-up levels in configuration order; the array index is the depth in the tree and in each
     * reducer's key prefix.
     */
    private final RollUpInfo[] ruis;
    private final RuntimeInfo[] ris;
    /**
     * Roll-up key values of the record being processed, overwritten by processRecord and read by
     * RollUpReducer.write while the runtimes emit pairs.
     */
    private final Object[] ruks;
    /**
     * Root of the account tree; a node at depth d holds one account per runtime for one
     * combination of the first d roll-up keys.
     */
    private final RollUpTreeNode tree;

    public PSpInputProc(ProfilingInput cfg, PSpElementRegistry reg, GlobalRuntimeContext grc) {
        name = cfg.getName();
        List<IPMRRuntime<?>> rtmc = new ArrayList<IPMRRuntime<?>>();
        // ord restarts at 0 for each kind of item, so it is the position within its own kind,
        // while the position in rtmc, which becomes the runtime index, runs across all four kinds
        // in this fixed order.
        int ord = 0;
        for (ProfiledData p : cfg.getDataToProfile())
        	rtmc.add(new PMRProfiledData(ord++, p, grc));
        ord = 0;
        for (PkAnalysis p : cfg.getPkAnalysis())
        	rtmc.add(new PMRPrimaryKey(ord++, p, grc));
        ord = 0;
        for (BusinessRule p : cfg.getBusinessRules())
        	rtmc.add(new PMRBusinessRule(ord++, p, grc));
        ord = 0;
        for (DependencyAnalysis p : cfg.getDependencies())
        	rtmc.add(new PMRDependency(ord++, p, grc));
        IProcessContext pc = grc.getContext();
        RollUp[] rups = cfg.getRollUps();
        ruis = new RollUpInfo[rups.length];
        for (int i = 0; i < rups.length; i++)
            ruis[i] = new RollUpInfo(i, rups[i], pc);
        ruks = new Object[rups.length];
        // ris follows rtmc order, and RuntimeInfo reads ruis.length, so the roll-up infos must
        // already be built here.
        ris = new RuntimeInfo[rtmc.size()];
        for (int i = 0; i < ris.length; i++)
            ris[i] = new RuntimeInfo(rtmc.get(i), i, reg);
        // Created last because the RollUpTreeNode constructor reads ris to create one account per
        // runtime.
        tree = new RollUpTreeNode();
    }
    
    /**
     * Reused single-element array, so each evaluate call gets the record without a new allocation
     * per record.
     */
    private final IRecord[] recA = new IRecord[1];
    
    public void processRecord(IRecord rec) throws Exception {
        recA[0] = rec;
        // Keys are evaluated before any runtime maps the record, because RollUpReducer.write
        // copies ruks while the runtime emits its pairs.
        for (int i = 0; i < ruis.length; i++)
            ruks[i] = ruis[i].expr.evaluate(recA);
        for (RuntimeInfo ri : ris)
            ri.map(rec);
    }
    
    /**
     * Serializes the whole tree depth-first through writeTree; an IOException from an account or
     * key serializer yields null rather than partial data.
     */
    public byte[] getResultData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);
            writeTree(tree, 0, baos);
            return baos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
    
    public void reset() {
        tree.reset();
    }
    
    /**
     * Reads into the existing tree and creates nodes only for keys not yet present; the bytes must
     * come from getResultData of an instance with the same roll-ups and runtimes, because that
     * layout decides how the stream is parsed.
     */
    public void mergeResultData(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        readTree(tree, 0, bais);
    }
    
    /**
     * Combines the root node's totals with the nested per-key roll-up results built from the same
     * tree.
     */
    public RollUpWrapResult getResult(IProfilingResultWriter writer) throws IOException {
        ProfilingInputResult pir = tree.getResult(writer);
        RollUpWrapResult out = new RollUpWrapResult(name, writer.getIndex(), pir);
        out.setRollUp(getRollUpResult(tree, 0, writer));
        return out;
    }
    
    /**
     * Recurses one roll-up level per call and returns null past the last one; with two roll-ups,
     * levels 0 and 1 build a RollUpResult and level 2 gives null, so the deepest items carry no
     * nested roll-up.
     */
    private RollUpResult getRollUpResult(RollUpTreeNode node, int l, IProfilingResultWriter writer) throws IOException {
        if (l >= ruis.length)
            return null;
        RollUpInfo rui = ruis[l];
        RollUpResult out = new RollUpResult(rui.name, rui.exprStr, null, rui.exprType);
        for (Map.Entry<Object, RollUpTreeNode> me : node.next.entrySet()) {
            RollUpTreeNode n = me.getValue();
            out.addItem(new RollUpResultItem(rui.exprType, me.getKey(), n.getResult(writer), getRollUpResult(n, l+1, writer), writer));
        }
        return out;
    }
    
    @SuppressWarnings("unchecked")
    private void writeTree(RollUpTreeNode node, int level, OutputStream os) throws IOException {
        for (IPMRAccount<?> acc : node.accs)
            acc.writeResult(os);
        if (level < ruis.length) {
            ISerializer<Object> ser = ruis[level].ser;
            Serialize.serializeInt(node.next.size(), os);
            for (Map.Entry<Object, RollUpTreeNode> me : node.next.entrySet()) {
                ser.serialize(me.getKey(), os);
                writeTree(me.getValue(), level + 1, os);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private void readTree(RollUpTreeNode node, int level, InputStream is) throws IOException {
        for (IPMRAccount<?> acc : node.accs)
            acc.readResult(is);
        if (level < ruis.length) {
            ISerializer<Object> ser = ruis[level].ser;
            int n = Serialize.deserializeInt(is);
            for (int i = 0; i < n; i++) {
                Object key = ser.deserialize(is);
                readTree(node.getNext(key), level + 1, is);
            }
        }
    }
    
    private static class RollUpInfo {
        private final String name;
        private final String exprStr;
        private final RuntimeDataType exprType;
        private final ISerializer<Object> ser;
        private final IExpression.IExpressionInstance expr;
        
        @SuppressWarnings("unchecked")
        private RollUpInfo(int level, RollUp cfg, IProcessContext pc) {
            // For example, an unnamed roll-up at index 1 becomes "ru_1", and one named "region"
            // becomes "ru_region".
            name = "ru_" + StringUtil.nvl(cfg.getName(), Integer.toString(level));
            ExpressionWrapper ew = cfg.getExpression();
            exprStr = ew.toString();
            IExpression exp = ExpressionWrapper.safeCompile(ew, Literal.NULL);
            exprType = exp.getType();
            // The serializer is chosen from the expression's result type and writes and reads the
            // tree keys at this depth.
            ser = (ISerializer<Object>) SerializerFactory.getSerializer(exprType.getTypeClass());
            expr = exp.createInstance(pc);
        }
    }
    
    /**
     * Acts as the output handed to runtime.map and fans every emitted pair out to the reducers of
     * all depths.
     */
    private class RuntimeInfo implements IPMRRuntime.IOutput {
        private final IPMRRuntime<?> runtime;
        private final RollUpReducer[] ruas;
        
        @SuppressWarnings("unchecked")
        private RuntimeInfo(IPMRRuntime<?> runtime, int idx, PSpElementRegistry reg) {
            this.runtime = runtime;
            // One reducer per depth from 0 to ruis.length; with two roll-ups that gives three:
            // overall, per first key, and per first and second key.
            ruas = new RollUpReducer[ruis.length + 1];
            for (int i = 0; i < ruas.length; i++)
                ruas[i] = new RollUpReducer(runtime, i, idx, reg);
        }
        
        private void map(IRecord rec) throws Exception {
            runtime.map(rec, this);
        }
        
        @Override
        public void write(Object key, Object[] val) {
            for (RollUpReducer rua : ruas)
                rua.write(key, val);
        }
    }
    
    /**
     * Registering with the registry returns the output that write feeds; accountValue is the
     * callback that receives the combined value for a full key.
     */
    private class RollUpReducer implements IProcElement {
        private final IPMRRuntime<?> runtime;
        private final int level;
        private final int rtmIdx;
        private final IProcElementOutput output;
        
        private RollUpReducer(IPMRRuntime<?> runtime, int level, int rtmIdx, PSpElementRegistry reg) {
            this.runtime = runtime;
            this.level = level;
            this.rtmIdx = rtmIdx;
            output = reg.register(this);
        }
        
        @Override
        public IPMRCombiner createCombiner() {
            return runtime.createCombiner();
        }
        
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void accountValue(Object[] ruKey, IPMRCombiner comb) {
            RollUpTreeNode node = tree;
            for (int i = 0; i < level; i++)
                node = node.getNext(ruKey[i]);
            ((IPMRAccount)node.accs[rtmIdx]).account(ruKey[level], comb);
        }
        
        private void write(Object key, Object[] val) {
            // Level 0 gives [key], level 1 gives [ruks[0], key], and level 2 gives [ruks[0],
            // ruks[1], key]; a new array is needed because ruks is overwritten for the next
            // record.
            Object[] ruKey = new Object[level+1];
            if (level > 0) {
                // A single assignment covers level 1 instead of arraycopy.
                if (level == 1)
                    ruKey[0] = ruks[0];
                else
                    System.arraycopy(ruks, 0, ruKey, 0, level);
            }
            ruKey[level] = key;
            output.write(ruKey, val);
        }
    }
    
    private class RollUpTreeNode {
        private final IPMRAccount<?>[] accs;
        private final Map<Object, RollUpTreeNode> next = new TreeMap<Object, RollUpTreeNode>(TREECOMP);
        
        @SuppressWarnings("unchecked")
        private RollUpTreeNode() {
            // The account index equals the runtime index, which RollUpReducer uses as rtmIdx.
            accs = new IPMRAccount[ris.length];
            for (int i = 0; i < accs.length; i++) {
                accs[i] = ris[i].runtime.createAccount();
                accs[i].reset();
            }
        }
        
        /**
         * Accounts are reset and children dropped, so subsequent getNext calls build fresh nodes
         * with freshly reset accounts.
         */
        private void reset() {
            for (IPMRAccount<?> acc : accs)
                acc.reset();
            next.clear();
        }
        
        private ProfilingInputResult getResult(IProfilingResultWriter writer) throws IOException {
            ProfilingResult<?>[] prs = new ProfilingResult[accs.length];
            for (int i = 0; i < prs.length; i++)
                prs[i] = accs[i].getResult(writer);
            return new ProfilingInputResult(prs);
        }
        
        /**
         * Lookup uses TREECOMP, so a null roll-up value gets its own child node, sorted last.
         */
        private RollUpTreeNode getNext(Object key) {
            RollUpTreeNode out = next.get(key);
            if (out == null) {
                out = new RollUpTreeNode();
                next.put(key, out);
            }
            return out;
        }
    }
}
