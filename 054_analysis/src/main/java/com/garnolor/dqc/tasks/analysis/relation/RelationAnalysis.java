/*
 * Configures a relation analysis step between a left and a right input stream and creates its
 * runtime instance. Each key component supplies one expression per side, and createComplexStep
 * builds a left and a right RelationKeyRuntime from them. These are handed to
 * RelationAnalysisInstance together with both input formats and the queues found for each
 * endpoint. The out_left and out_right endpoints follow the formats of left and right through
 * listeners registered in the constructor, while out has a fixed four-column format. Expressions
 * under left or key/left compile against the left input, and those under right or key/right
 * against the right input.
 */
package com.garnolor.dqc.tasks.analysis.relation;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.RfpDotSource;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;

/**
 * Computes quality of the relation between some columns from both sides of the
 * relation defined by left and right data streams and set of comparison
 * expressions.
 *
 * <p>
 * The row of out data stream contains four columns: <table
 * summary="column list">
 * <tr>
 * <td><code>type</code></td>
 * <td>type of record</td>
 * </tr>
 * <tr>
 * <td><code>keys</code></td>
 * <td>number of keys</td>
 * </tr>
 * <tr>
 * <td><code>left_records</code></td>
 * <td>number of left records</td>
 * </tr>
 * <tr>
 * <td><code>right_records</code></td>
 * <td>number of right records</td>
 * </tr>
 * </table>
 */
@Algorithm(smallIcon = "icons/RelationAnalysis.small.png", largeIcon = "icons/RelationAnalysis.large.png", category = @AlgorithmCategory("category.analyze"))
public class RelationAnalysis extends ComplexStepConfigBase implements IMRStepPoint {

    /**
     * Column names of the fixed out format built by createOutFormat.
     */
    static final String COL_TYPE = "type";
    static final String COL_KEYCOUNT = "keys";
    static final String COL_LRECCOUNT = "left_records";
    static final String COL_RRECCOUNT = "right_records";

    private final EndPoint inL = new EndPoint(this, "left", true, false, 1);
    private final EndPoint inR = new EndPoint(this, "right", true, false, 1);
    private final EndPoint outL = new EndPoint(this, "out_left", false, false, 0);
    private final EndPoint outR = new EndPoint(this, "out_right", false, false, 0);
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);
    /**
     * Endpoint list returned as is by getEndpoints.
     */
    private final EndPoint[] eps = {this.inL, this.inR, this.outL, this.out, this.outR};

    /**
     * Resolves names only against the left input's record format; rightCompiler does the same for
     * the right input.
     */
    private final IExpressionCompiler leftCompiler = new ExpressionCompiler(
            new DotSourceProvider(new IDotSource[]{
                new RfpDotSource(null, this.inL)
            }));

    private final IExpressionCompiler rightCompiler = new ExpressionCompiler(
            new DotSourceProvider(new IDotSource[]{
                new RfpDotSource(null, this.inR)
            }));

    /**
     * Never null, because setKey replaces null with an empty array.
     */
    private RelationKeyComponent key[] = new RelationKeyComponent[0];
    private final EntityInput left = new EntityInput();
    private final EntityInput right = new EntityInput();

    public RelationAnalysis() {
        super("ER0Bobmztjt");
        // Each listener copies a new input format onto the matching pass-through output, so
        // out_left carries the format left has after each change, and out_right likewise for
        // right.
        this.inL.addRecordFormatListener(new FormatListener(this.outL));
        this.inR.addRecordFormatListener(new FormatListener(this.outR));
        this.out.setRecordFormat(RelationAnalysis.createOutFormat());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return eps;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IProcessContext pc = context.getProcessContext();
        // Every array built here lists the left side first and the right side second, so
        // RelationAnalysisInstance receives key runtimes, formats and queues in matching order.
        RelationKeyRuntime krs[] = {
            this.createKeyRuntime(RelationKeyComponent.LEFT, pc),
            this.createKeyRuntime(RelationKeyComponent.RIGHT, pc)
        };
        IRecordFormat fmts[] = {this.inL.getRecordFormat(), this.inR.getRecordFormat()};
        IQueueOutputEndpoint qIns[] = {this.findOutQueue(this.inL, epm), this.findOutQueue(this.inR, epm)};
        IQueueInputEndpoint qOuts[] = {this.findInQueue(this.outL, epm, false), this.findInQueue(this.outR, epm, false)};
        IQueueInputEndpoint qOut = this.findInQueue(this.out, epm, true);
        return new RelationAnalysisInstance(this, krs, fmts, qIns, qOuts, qOut, this.out.getRecordFormat(), context);
    }

    /**
     * Takes the idx-side expression of every key component in order, so both runtimes hold the
     * same number of expressions and component i on the left lines up with component i on the
     * right.
     */
    private RelationKeyRuntime createKeyRuntime(int idx, IProcessContext pc) {
        ExpressionWrapper ews[] = new ExpressionWrapper[this.key.length];
        for (int i = 0; i < ews.length; i++) {
            ews[i] = this.key[i]._getExpr(idx);
        }
        return new RelationKeyRuntime(ews, pc);
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Example: "/key/left" selects leftCompiler, while paths matching neither side fall
        // through to the superclass.
        if (propertyPathMatches("/left/*",propertyPath)
                || propertyPathMatches("/key/left",propertyPath)) {
            return this.leftCompiler;
        } else if (propertyPathMatches("/right/*", propertyPath)
                || propertyPathMatches("/key/right", propertyPath)) {
            return this.rightCompiler;
        }
        return super.getCompilerFor(propertyPath);
    }

    private static IRecordFormat createOutFormat() {
        StandardRecordFormat out = new StandardRecordFormat();
        out.addColumn(new ColumnInfo(DataTypeEnum.STRING, COL_TYPE, AccessMode.RW));
        out.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, COL_KEYCOUNT, AccessMode.RW));
        out.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, COL_LRECCOUNT, AccessMode.RW));
        out.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, COL_RRECCOUNT, AccessMode.RW));
        // The format is locked once its four columns (type, keys, left_records, right_records) are
        // set, before being assigned to out in the constructor.
        out.lock();
        return out;
    }

    @Required
    @Expanded
    public RelationKeyComponent[] getKey() {
        return this.key;
    }

    public void setKey(RelationKeyComponent[] key) {
        // Keeps the never-null rule that createKeyRuntime relies on; with no components, both key
        // runtimes get empty expression arrays.
        this.key = (key == null) ? new RelationKeyComponent[0] : key;
    }

    public EntityInput getLeft() {
        return left;
    }

    public EntityInput getRight() {
        return right;
    }

    /**
     * Passes a format change on an input endpoint on to its paired output endpoint.
     */
    private static class FormatListener implements IRecordFormatListener {

        private final EndPoint outEp;

        private FormatListener(EndPoint outEp) {
            this.outEp = outEp;
        }

        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            this.outEp.setRecordFormat(newFormat);
        }
    }
}
