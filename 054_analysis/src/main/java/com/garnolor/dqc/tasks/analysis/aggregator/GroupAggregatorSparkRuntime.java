/*
 * Runs a grouped aggregation as a map and reduce pair. The mapper filters each record, builds one
 * key per aggregation set and accumulates partial aggregates in memory, then writes each key's
 * partials as bytes to a collector. The reducer loads every partial of a key, computes the results
 * and builds the output record. Both sides share the aggregation sets compiled in the constructor,
 * and each key carries its set index so the reducer can find the matching set. Saving and loading
 * both walk the same instance array order, and finish must run once after the last process call.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.expressions.internal.elements.aggregate.GeneralNotAggregatingRoot;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.DqcAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression.IAggregateExpressionInstance;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.SparkKeyVector;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class GroupAggregatorSparkRuntime implements ISparkRuntime {


	private final IProcessContext pc;

	/**
	 * Global filter: a record whose result is not Boolean.TRUE (null or any other value) is
	 * skipped by every aggregation set.
	 */
	private final IExpression.IExpressionInstance when;
	private final AggregationSetSparkRuntime[] runtimes;

	public GroupAggregatorSparkRuntime(GroupAggregator cfg, IRecordFormat resultFormat, IProcessContext pc) {
		this.pc=pc;
		// Literal.TRUE is passed to safeCompile as the fallback expression for the filter.
		this.when=ExpressionWrapper.safeCompile(cfg.getWhen(), Literal.TRUE).createInstance(pc);
		AggregationSet[] sets=cfg.getAggregationSets();
		runtimes=new AggregationSetSparkRuntime[sets.length];
		for (int i=0; i<sets.length; i++) {
			// The position i is passed into the set runtime and becomes the rank of every key that
			// set builds.
			runtimes[i]=new AggregationSetSparkRuntime(i, sets[i], resultFormat, pc);
		}
	}

	public Mapper createMapper(IKeyPairCollector collector) {
		return new Mapper(collector);
	}

	public Reducer createReducer() {
		return new Reducer();
	}


	public class Mapper {
		/**
		 * Partial aggregates for every key of every set, held until finish. A record that passes
		 * two sets adds to two separate entries.
		 */
		private final Map<SparkKeyVector,IAggregateExpressionInstance[]> map=new HashMap<SparkKeyVector, IAggregateExpression.IAggregateExpressionInstance[]>();
		private final IKeyPairCollector collector;
		/**
		 * Collects disposable handlers registered by mapper-side instances so that finish can
		 * release them.
		 */
		private final LocalContext localPc;

		protected Mapper(IKeyPairCollector collector) {
			this.collector=collector;
			this.localPc=new LocalContext(pc);
		}

		public void process(IRecord rec) {
			if (!Boolean.TRUE.equals(when.evaluate(new IRecord[]{rec}))) return;
			IRecord[] recs=new IRecord[]{rec};
			for (int i=0; i<runtimes.length; i++) {
				SparkKeyVector key=runtimes[i].getKey(i, rec);
				// A null key means this set's own filter rejected the record, so only that set is
				// skipped.
				if (key==null) continue;
				IAggregateExpressionInstance[] insts=map.get(key);
				if (insts==null) {
					// The first record for a key creates a fresh instance array in aggregation
					// order, bound to the local context.
					map.put(key, insts=runtimes[i].createInstances(localPc));
				}
				for (IAggregateExpressionInstance inst : insts) {
					inst.accumulate(recs);
				}
			}
		}

		public void finish() throws Exception {
			ByteArrayOutputStream baos=new ByteArrayOutputStream(200);
			for (Entry<SparkKeyVector, IAggregateExpressionInstance[]> entry : map.entrySet()) {
				// The stream is reused, so it must be emptied before each key or earlier keys'
				// bytes would be prepended.
				baos.reset();
				for (IAggregateExpressionInstance inst : entry.getValue()) {
					inst.save(baos);
				}
				// The value holds every instance's saved state concatenated in aggregation order,
				// which is the order the reducer loads them back.
				collector.collect(entry.getKey(), baos.toByteArray());
			}
			map.clear();
			// Handlers are released only after all partials have been serialized and the map is
			// cleared.
			localPc.disposeHandlers();
		}
	}

	public class Reducer {

		private final IAggregateExpressionInstance[][] insts;

		protected Reducer() {
			// One reusable instance array per set, bound to the parent context rather than a local
			// one.
			this.insts=new IAggregateExpressionInstance[runtimes.length][];
			for (int i=0; i<runtimes.length; i++) {
				insts[i]=runtimes[i].createInstances(pc);
			}
		}

		public SparkRecord createRecord(SparkKeyVector key, Iterable<byte[]> grp) throws IOException {
			// The rank selects the set that produced the key, and so its instances and output
			// bindings.
			int idx=key.getRank();
			for (IAggregateExpressionInstance inst : insts[idx]) {
				// The instances are shared by every key of this set, so earlier state must be
				// cleared first.
				inst.reset();
			}
			for (byte[] bytes : grp) {
				ByteArrayInputStream input=new ByteArrayInputStream(bytes);
				for (IAggregateExpressionInstance inst : insts[idx]) {
					// Each partial byte array is read back into the same instances in turn, in the
					// order the mapper saved them.
					inst.load(input);
				}
			}
			for (IAggregateExpressionInstance inst : insts[idx]) {
				inst.compute();
			}
			return runtimes[idx].createRecord(key, insts[idx]);
		}
	}

	public interface IKeyPairCollector {
		void collect(SparkKeyVector key, byte[] value);
	}

	private static class AggregationSetSparkRuntime {

		private static final IRecord[] NOREC=new IRecord[]{};

		private final IExpressionInstance when;
		private final int numCols;
		private final KeyComponentRuntime[] components;
		private final Binding[] keyBindings;
		private final Binding[] aggrBindings;
		private final IAggregateExpression[] aggrExpressions;

		public AggregationSetSparkRuntime(int idx, AggregationSet cfg, IRecordFormat resultFormat, IProcessContext pc) {
			this.when=ExpressionWrapper.safeCompile(cfg.getWhen(), Literal.TRUE).createInstance(pc);
			this.numCols=resultFormat.getColumns().length;
			Component[] keys=cfg.getGroupBy();
			components=new KeyComponentRuntime[keys.length];
			keyBindings=new Binding[keys.length];
			for (int i=0; i<keys.length; i++) {
				this.components[i]=new KeyComponentRuntime(keys[i], pc);
				keyBindings[i]=resultFormat.createBinding(keys[i].getName(), AccessMode.WRITE);
			}

			Aggregation[] aggs=cfg.getAggregations();
			aggrBindings=new Binding[aggs.length];
			aggrExpressions=new IAggregateExpression[aggs.length];
			for (int i=0; i<aggs.length; i++) {
				aggrBindings[i]=resultFormat.createBinding(aggs[i].getName(), AccessMode.WRITE);
				IExpression expr=ExpressionWrapper.safeCompile(aggs[i].getExpression(), Literal.NULL);
				// A non-aggregating expression is wrapped so every column has an aggregate
				// instance that can accumulate, save, load and compute.
				aggrExpressions[i]=(expr instanceof IAggregateExpression)
						? (IAggregateExpression)expr
								: new DqcAggregateExpression(new GeneralNotAggregatingRoot(expr.getGeneralExpression()));
			}
		}

		protected IAggregateExpressionInstance[] createInstances(IProcessContext pc) {
			IAggregateExpressionInstance[] out=new IAggregateExpressionInstance[aggrExpressions.length];
			for (int i=0; i<out.length; i++) out[i]=aggrExpressions[i].createAggregateInstance(pc);
			return out;
		}

		protected SparkKeyVector getKey(int idx, IRecord rec) {
			if (!Boolean.TRUE.equals(when.evaluate(new IRecord[]{rec}))) {
				return null;
			}

			SparkKeyVector out=new SparkKeyVector(idx, components.length);
			for (int i=0; i<components.length; i++) {
				out.set(i, components[i].getKey(rec));
			}
			return out;
		}

		protected SparkRecord createRecord(SparkKeyVector key, IAggregateExpressionInstance[] insts) {
			// Columns with no key or aggregation binding remain null in the new record.
			SparkRecord out=new SparkRecord(0L, new Object[numCols]);
			for (int i=0; i<keyBindings.length; i++) keyBindings[i].set(out, key.get(i));
			// Aggregates are already computed, so they are evaluated against an empty record
			// array.
			for (int i=0; i<aggrBindings.length; i++)  aggrBindings[i].set(out, insts[i].evaluate(NOREC));
			return out;
		}

	}

}
