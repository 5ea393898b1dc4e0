/*
 * Counts how often each value of one expression occurs and emits one result record (name, value,
 * frequency) per distinct value or per range class. processRow calls processKey, which evaluates
 * the expression and converts the result to a comparable key: the value itself in discrete mode,
 * or the class index as a Long when a range is set. The key goes to an IFrequency store, and null
 * keys are counted separately. process rewinds the store and emits its results, filling empty
 * range classes with zero counts. The store is closed by dispose, which the constructor registers
 * with the process context, and reset clears it for reuse.
 */
package com.garnolor.dqc.tasks.analysis.frequency;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.io.sorting.StringFrequency;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;

import java.io.IOException;
import java.math.BigInteger;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FrequencyAnalyseRtm implements IProgresMonitorSupport, IDisposableHandler {

	/**
	 * Passed to getClassificateString whenever a range class is turned into its label.
	 */
	private static final String SEPARATOR = ";";

	/**
	 * Store buffer size in discrete mode; with a range the class count is used instead.
	 */
	private final static int FREQ_BUFFER_SIZE = 16;

	private final String name;

	private final IExpression.IExpressionInstance expression;

	private final RuntimeDataType resultType;

	private final IRecordFormat resultFmt;

	private final Locale locale;

	private final IConvertStrategy convertStrategy;

	private final LongBinding frequencyBind;

	private final StringBinding valueBind;

	private final StringBinding nameBind;

	private final IRangeClassificator range;

	private Binding classifBind = Binding.NO_BINDING;

	private final IFrequency freq;

	/**
	 * Records whose converted key is null; they are counted only here and never reach freq.
	 */
	private long countNulls;

	/**
	 * A single-element array is reused for every expression evaluation, so it is shared state
	 * between calls to processKey.
	 */
	private final IRecord[] recordHolder = new IRecord[1];

	public FrequencyAnalyseRtm(String name, IExpression expr, IConvertStrategy convertStrategy, IRecordFormat resultFmt, Locale locale, IAlgorithmContext ctx) {

		IProcessContext processContext = ctx.getProcessContext();
		this.name = name;
		this.expression = expr.createInstance(processContext);
		this.resultType = expr.getType();
		this.convertStrategy = convertStrategy;
		this.resultFmt = resultFmt;
		this.locale = locale;

		this.nameBind = resultFmt.createStringBinding(FrequencyAnalysisAlgorithm.RESULT_NAME, AccessMode.WRITE);
		this.valueBind = resultFmt.createStringBinding(FrequencyAnalysisAlgorithm.RESULT_VALUE, AccessMode.WRITE);
		this.frequencyBind = resultFmt.createLongBinding(FrequencyAnalysisAlgorithm.RESULT_FREQUENCY, AccessMode.WRITE);

		// A null classificator means discrete mode; this one field decides the buffer size,
		// comparator, serializer and how keys are turned back into text everywhere below.
		this.range = convertStrategy.rangeClassificator();
		int bufferSize;
		if (range == null) {
			bufferSize = FREQ_BUFFER_SIZE;
		} else {
			bufferSize = range.getCount();
		}
		Comparator comp = createCompataror();
		// Discrete string values get the Collator-based StringFrequency, so their order follows
		// the locale; every other case uses Frequency with a serializer for its key type.
		if (comp instanceof Collator) {
			freq = new StringFrequency(bufferSize, (Collator) comp, ctx.getPerformanceSettings(), processContext.getFileSystem().getTemporaryFileProvider());
		} else {
			freq = new Frequency(bufferSize, comp, createSerializer(), ctx.getPerformanceSettings(), processContext.getFileSystem().getTemporaryFileProvider());
		}
		// Registration lets the process context call dispose, which closes freq.
		processContext.addDisposableHandler(this);
	}

	@Override
	public void dispose() throws Exception {
		freq.close();
	}

	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		ProgressMonitorUtil.initProgressMonitoring(freq, monitor, estimatedTotal);
	}

	public void reset() throws IOException {
		countNulls = 0;
		freq.reset();
	}

	/**
	 * Returns the grouping key for one record: null when the converted value is null, the
	 * converted value in discrete mode, or a Long class index with a range. The map phase uses the
	 * same keys, so createResult must decode them the same way.
	 */
	public Comparable processKey(IRecord rec) {
		recordHolder[0] = rec;
		Object val = expression.evaluate(recordHolder);

		Comparable out = convertStrategy.toInternal(val);
		if (out == null) {
			// A null value also writes null into the classification column.
			classifBind.set(rec, null);
			return null;
		}

		if (range == null) {
			//nemame rozsah, bere se sama hodnota
			classifBind.set(rec, convertStrategy.toString(convertStrategy.fromInternal(out)));
			return out;
		} else {
			int index = range.classificate(out);
			classifBind.set(rec, range.getClassificateString(index, SEPARATOR));
			// Boxed as Long to match Serialize.LONG in createSerializer and the Long cast in
			// generateRangedResult.
			return Long.valueOf(index);
		}
	}

	public void processRow(IRecord rec) throws IOException {

		Comparable val = processKey(rec);

		if (val == null) {
			countNulls++;
		} else {
			freq.write(val);
		}
	}

	/**
	 * Builds one result row from a processKey key and a count supplied by the caller; the reduce
	 * phase uses it with its own summed counts instead of reading freq.
	 */
	public IRecord createResult(Comparable<?> key, long count) {
		if (range == null) {
			return createRecord(convertStrategy.toString(convertStrategy.fromInternal(key)), count);
		}
		// ranged keys are produced by processKey as Long
		return createRecord(range.getClassificateString(((Number) key).intValue(), SEPARATOR), count);
	}

	public void process(IRecordReceiver out) throws Exception {

		if (range == null) {
			generateDiscreteResult(out);
		} else {
			generateRangedResult(out);
		}
	}

	private void generateRangedResult(IRecordReceiver out) throws Exception {

		// The store is rewound so that read starts from its first item.
		freq.rewind();
		IFrequency.IItem<Object> item;
		int index = 0;
		while ((item = freq.read()) != null) {
			// The gap filling assumes keys arrive in ascending index order. Example: with 4
			// classes and stored indices 1 and 3, the rows are 0 with count 0, 1 with its count, 2
			// with count 0 and 3 with its count, and the final loop adds nothing because index is
			// already 4.
			int classIndex = ((Long) item.getValue()).intValue();
			//doplnani neobsazenych rozsahu
			while (index < classIndex) {
				out.submitRecord(createRecord(range.getClassificateString(index++, SEPARATOR), 0));
			}
			out.submitRecord(createRecord(range.getClassificateString(index++, SEPARATOR), item.getCount()));
		}
		//doplni zbyle rozsahy
		while (index < range.getCount()) {
			out.submitRecord(createRecord(range.getClassificateString(index++, SEPARATOR), 0));
		}
	}

	private void generateDiscreteResult(IRecordReceiver out) throws Exception {
		freq.rewind();
		IFrequency.IItem<Object> item;
		while ((item = freq.read()) != null) {
			out.submitRecord(createRecord(convertStrategy.toString(convertStrategy.fromInternal((Comparable) item.getValue())), item.getCount()));
		}
	}

	private Comparator createCompataror() {
		// Only discrete string values get a collator; ranged keys are Long indices and other types
		// use their natural order. Without a locale, the collator for the JVM default locale is
		// used.
		if (range == null && resultType.isString()) {
			if (locale == null) {
				return Collator.getInstance();
			} else {
				return LocaleUtil.createCollator(locale);
			}
		} else {
			return ComparableComparator.INSTANCE;
		}
	}

	private ISerializer createSerializer() {
		if (range == null) {
			// Discrete keys are the values from toInternal, so the serializer follows the
			// strategy's internal type.
			return ColumnSerializerFactory.getSerializer(convertStrategy.internalType());
		} else {
			return Serialize.LONG;
		}
	}

	private IRecord createRecord(String value, long freq) {
		IRecord rec = resultFmt.createNewRecord();
		nameBind.setString(rec, name);
		valueBind.setString(rec, value);
		frequencyBind.setLong(rec, BigInteger.valueOf(freq));
		return rec;
	}

	/**
	 * Must be called before any rows are processed; until then classification writes go to
	 * Binding.NO_BINDING.
	 */
	public void setClassicifation(Binding bind) {
		this.classifBind = bind;
	}
}
