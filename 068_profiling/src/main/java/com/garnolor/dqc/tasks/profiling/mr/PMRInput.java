/*
 * Runs all profiling of one input. It counts the records and passes each record to every
 * configured profiler (profiled data, primary keys, business rules, dependencies), once for each
 * roll-up level. For each record, map evaluates every roll-up expression into ruMatrix, whose row
 * for level j holds the first j roll-up values plus a last slot for the profiler's own key. Each
 * profiler write then goes to one RollUpReducer per level. The reducers' serialized results are
 * filed by readResultData into a tree keyed by roll-up values, from which getResult builds the
 * nested result.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PMRInput {
    // natural ordering with nulls sorted last
    private static final Comparator<Object> TREECOMP = new Comparator<Object>() {
        @Override
        public int compare(final Object o1, final Object o2) {
            if (o1 == null) {
                return o2 == null ? 0 : 1;
            }
            // Non-null values are cast to Comparable, so all keys compared in one map must be
            // comparable with each other.
            return o2 == null ? -1 : ((Comparable)o1).compareTo(o2);
        }
    };
    private final String name;
    private final RecordCountReducer rcReducer;
    private final RollUpInfo[] ruis;
    private final RuntimeInfo[] ris;
    private final IRecord[] recA = new IRecord[1];
    /**
     * Row i has length i + 1: i roll-up values followed by the profiler key. With two roll-ups the
     * rows are [key], [ru0, key] and [ru0, ru1, key].
     */
    private final Object[][] ruMatrix;
    /**
     * The root holds the totals over all records; each child level splits them by the next roll-up
     * value.
     */
    private final RollUpTreeNode tree;

    public PMRInput(ProfilingInput cfg, GlobalRuntimeContext grc, PMRElementRegistry reg) {
        name = cfg.getName();
        rcReducer = new RecordCountReducer(reg);
        final List<IPMRRuntime> rtmc = new ArrayList<>();
        // Ordinals restart at 0 for each kind of profiler, so each profiler is numbered within its
        // own kind.
        int ord = 0;
        for (ProfiledData p : cfg.getDataToProfile()) {
            rtmc.add(new PMRProfiledData(ord++, p, grc));
        }
        ord = 0;
        for (PkAnalysis p : cfg.getPkAnalysis()) {
            rtmc.add(new PMRPrimaryKey(ord++, p, grc));
        }
        ord = 0;
        for (BusinessRule p : cfg.getBusinessRules()) {
            rtmc.add(new PMRBusinessRule(ord++, p, grc));
        }
        ord = 0;
        for (DependencyAnalysis p : cfg.getDependencies()) {
            rtmc.add(new PMRDependency(ord++, p, grc));
        }
        final IProcessContext pc = grc.getContext();
        final RollUp[] rups = cfg.getRollUps();
        ruis = new RollUpInfo[rups.length];
        // There is one more row than roll-ups, because level 0 groups by no roll-up value at all.
        ruMatrix = new Object[rups.length + 1][];
        for (int i = 0; i < rups.length; i++) {
            ruis[i] = new RollUpInfo(i, rups[i], pc);
        }
        for (int i = 0; i < ruMatrix.length; i++) {
            ruMatrix[i] = new Object[i + 1];
        }
        ris = new RuntimeInfo[rtmc.size()];
        for (int i = 0 ; i < ris.length; i++) {
            // The index given here is the profiler's slot in every tree node's accounts, so it
            // must match the order of ris.
            ris[i] = new RuntimeInfo(rtmc.get(i), i, reg);
        }
        // Built last because the node constructor reads ris, which in turn needs ruis and
        // ruMatrix.
        tree = new RollUpTreeNode();
    }

    public String getName() {
        return name;
    }

    public Metadata getMetadata() {
        final Metadata out = new Metadata();
        // The record count is read from rcReducer.count. That field holds the map-side count until
        // startReduce clears it, and the reduced or read totals after that.
        out.setMetadata(name + ".RECS", "Records in " + name, MetadataType.INTEGER, rcReducer.count);
        out.setMetadata(name + ".RU", "RollUp levels of " + name, MetadataType.INTEGER, ruis.length);
        return out;
    }

    public void map(IRecord rec) throws Exception {
        rcReducer.inc();
        recA[0] = rec;
        // The roll-up values must be in place before the profilers run, since each RollUpReducer
        // emits its shared ruMatrix row as the key.
        for (int i = 0; i < ruis.length; i++) {
            final Object rv = ruis[i].expr.evaluate(recA);
            for (int j = i + 1; j < ruMatrix.length; j++) {
                // Roll-up value i goes into column i of every row below it. With two roll-ups, ru0
                // fills ruMatrix[1][0] and ruMatrix[2][0], and ru1 fills ruMatrix[2][1].
                ruMatrix[j][i] = rv;
            }
        }
        for (RuntimeInfo ri : ris) {
            ri.map(rec);
        }
    }

    public void finishMap() throws Exception {
        rcReducer.finishMap();
    }

    public RollUpWrapResult getResult(IProfilingResultWriter writer) throws IOException {
        final ProfilingInputResult pir = tree.getResult(writer);
        RollUpWrapResult out = new RollUpWrapResult(name, writer.getIndex(), pir);
        // The roll-up breakdown starts at the root with level 0.
        out.setRollUp(getRollUpResult(tree, 0, writer));
        return out;
    }

    /**
     * Builds one result per roll-up level, with one item per child of the node, in the tree map's
     * order. The recursion ends and returns null once l reaches the number of roll-ups.
     */
    private RollUpResult getRollUpResult(RollUpTreeNode node, int l, IProfilingResultWriter writer) throws IOException {
        if (l >= ruis.length) {
            return null;
        }
        RollUpInfo rui = ruis[l];
        RollUpResult out = new RollUpResult(rui.name, rui.exprStr, null, rui.exprType);
        for (Map.Entry<Object, RollUpTreeNode> me : node.next.entrySet()) {
            RollUpTreeNode n = me.getValue();
            out.addItem(new RollUpResultItem(rui.exprType, me.getKey(), n.getResult(writer), getRollUpResult(n, l + 1, writer), writer));
        }
        return out;
    }

    private void putToTree(final Object[] current, final int rtmIdx, final InputStream is) throws IOException {
        RollUpTreeNode n = tree;
        // Creates any missing nodes along the path. An empty prefix from level 0 resolves to the
        // root itself.
        for (Object o : current) {
            n = n.getNext(o);
        }
        n.accs[rtmIdx].readResult(is);
    }

    /**
     * Counts records on the map side and emits the total once, under a null key, when mapping
     * finishes. The reduced total is then passed as a serialized long.
     */
    private static class RecordCountReducer implements IPMRReducer {
        private final IOutput output;
        private long count;

        private RecordCountReducer(PMRElementRegistry reg) {
            output = reg.register(this);
        }

        private void inc() {
            count++;
        }

        private void finishMap() throws Exception {
            output.write(null, new Object[]{count});
        }

        public void combine(Object[] key, Iterable<Object[]> grp, IOutput output) throws Exception {
            final long sum = PMRUtils.sumLongs(grp);
            output.write(key, new Object[]{sum});
        }

        public void startReduce() throws Exception {
            count = 0;
        }

        public void finishReduce() throws Exception {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            Serialize.serializeLong(count, os);
            os.close();
            output.writeResultData(os.toByteArray());
        }

        public void reduce(final Object[] key, final  Iterable<Object[]> grp) throws Exception {
            count += PMRUtils.sumLongs(grp);
        }

        @Override
        public void readResultData(byte[] data) throws IOException {
            final ByteArrayInputStream is = new ByteArrayInputStream(data);
            // Adds rather than assigns, so several result blocks sum into one total.
            count += Serialize.deserializeLong(is);
        }
    }

    /**
     * Acts as the output a profiler writes to, copying each write to the reducer of every roll-up
     * level.
     */
    private class RuntimeInfo implements IPMRRuntime.IOutput {
        private final IPMRRuntime runtime;
        private final RollUpReducer[] ruas;

        private RuntimeInfo(IPMRRuntime runtime, int idx, PMRElementRegistry reg) {
            this.runtime = runtime;
            ruas = new RollUpReducer[ruis.length + 1];
            for (int i = 0; i < ruas.length; i++) {
                // Each level gets its own account from the profiler and the ruMatrix row of that
                // level as its output key.
                ruas[i] = new RollUpReducer(runtime.createAccount(), i, idx, ruMatrix[i], reg);
            }
        }

        private void map(IRecord rec) throws Exception {
            runtime.map(rec, this);
        }

        public void write(Object key, Object[] val) throws Exception {
            for (RollUpReducer rua : ruas) {
                rua.write(key, val);
            }
        }

    }

    /**
     * Reduces one profiler's groups at one roll-up level. Each run of consecutive keys with the
     * same roll-up prefix is summed into the account and written out as one result block, prefixed
     * by the serialized roll-up values.
     */
    private class RollUpReducer implements IPMRReducer {
        private final IPMRAccount delegate;
        private final int level;
        private final int rtmIdx;
        private final Object[] ruKey;
        private final IOutput output;
        private final Object[] current;
        private boolean inGroup;

        private RollUpReducer(IPMRAccount delegate, int level, int rtmIdx, Object[] ruKey, PMRElementRegistry reg) {
            this.delegate = delegate;
            this.level = level;
            this.rtmIdx = rtmIdx;
            this.ruKey = ruKey;
            this.output = reg.register(this);
            // Holds the roll-up prefix of the group currently being summed.
            current = new Object[level];
        }

        public void combine(Object[] ruKey, Iterable<Object[]> grp, IOutput output) throws Exception {
            delegate.combine(ruKey, grp, output);
        }

        public void startReduce() throws Exception {
            delegate.reset();
        }

        public void reduce(final Object[] ruKey, final  Iterable<Object[]> grp) throws Exception {
            // At level 0 there is no prefix, so every group feeds one account and a single block
            // is written by finishReduce.
            if (level > 0) {
                if (inGroup) {
                    // a change in any roll-up prefix value closes the current group
                    for (int i = 0; i < level; i++) {
                        if (diff(ruKey[i], current[i])) {
                            updateResult();
                            delegate.reset();
                            // Entries before index i are already equal, so only the changed tail
                            // is copied. Example at level 2: current [A, X] and key [A, Y] differ
                            // at index 1, so only index 1 is copied.
                            System.arraycopy(ruKey, i, current, i, level - i);
                            break;
                        }
                    }
                    // The profiler's own key sits in the slot after the prefix.
                    delegate.reduce(ruKey[level], grp);
                    return;
                }
                // The first group seen fixes the initial prefix.
                System.arraycopy(ruKey, 0, current, 0, level);
                inGroup = true;
            }
            delegate.reduce(ruKey[level], grp);
        }

        public void finishReduce() throws Exception {
            // Writes the block of the last open group, which no later key change will close.
            updateResult();

        }

        @Override
        public void readResultData(byte[] data) throws IOException {
            final ByteArrayInputStream is = new ByteArrayInputStream(data);
            for (int i = 0; i < level; i++) {
                // Reads the same layout updateResult writes: level prefix values, each with its
                // roll-up serializer, followed by the account's own data.
                current[i] = ruis[i].ser.deserialize(is);
            }
            putToTree(current, rtmIdx, is);
        }

        private void write(final Object key, final Object[] val) throws Exception {
            // ruKey is the shared ruMatrix row, so the roll-up values set by PMRInput.map go out
            // together with the profiler key.
            ruKey[level] = key;
            output.write(ruKey, val);
        }

        /**
         * Null-aware inequality: two nulls count as equal, and a null never equals a non-null
         * value.
         */
        private boolean diff(Object a, Object b) {
            if (a == null) {
                return b != null;
            }
            return b == null || !a.equals(b);
        }

        private void updateResult() throws Exception {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            for (int i = 0; i < level; i++) {
                ruis[i].ser.serialize(current[i], os);
            }
            // The account writes its result into the same stream right after the prefix.
            delegate.writeResult(os);
            os.close();
            output.writeResultData(os.toByteArray());
        }
    }

    private static class RollUpInfo {
        private final String name;
        private final String exprStr;
        private final RuntimeDataType exprType;
        private final ISerializer<Object> ser;
        private final IExpression.IExpressionInstance expr;
        private final Object[] vector;

        private RollUpInfo(int level, RollUp cfg, IProcessContext pc) {
            name = "ru_" + StringUtil.nvl(new String[]{cfg.getName(), Integer.toString(level)});
            ExpressionWrapper ew = cfg.getExpression();
            exprStr = ew.toString();
            IExpression exp = ExpressionWrapper.safeCompile(ew, Literal.NULL);
            exprType =  exp.getType();
            // The serializer is chosen by the expression's result class and is used for this
            // roll-up's values in the reducer blocks.
            ser = SerializerFactory.getSerializer(exprType.getTypeClass());
            expr = exp.createInstance(pc);
            vector = new Object[level + 1];
        }
    }

    /**
     * One node per distinct path of roll-up values. It holds one account per profiler, indexed as
     * in ris, into which result blocks for that path are read.
     */
    private class RollUpTreeNode {
        private final IPMRAccount<?>[] accs;
        /**
         * The comparator sorts children in natural order with null last, so roll-up result items
         * come out in that order.
         */
        private final Map<Object, RollUpTreeNode> next = new TreeMap<>(TREECOMP);

        private RollUpTreeNode() {
            accs = new IPMRAccount[ris.length];
            for (int i = 0; i < accs.length; i++) {
                accs[i] = ris[i].runtime.createAccount();
                accs[i].reset();
            }
        }

        private ProfilingInputResult getResult(final IProfilingResultWriter writer) throws IOException {
            final ProfilingResult<?>[] prs = new ProfilingResult[accs.length];
            for (int i = 0; i < prs.length; i++) {
               prs[i] = accs[i].getResult(writer);
            }
            return new ProfilingInputResult(prs);
        }

        private RollUpTreeNode getNext(Object key) {
            RollUpTreeNode out = next.get(key);
            if (out == null) {
                out = new RollUpTreeNode();
                // Nodes are created on first use, so only roll-up values that appear in result
                // data get a node.
                next.put(key, out);
            }
            return out;
        }
    }
}
