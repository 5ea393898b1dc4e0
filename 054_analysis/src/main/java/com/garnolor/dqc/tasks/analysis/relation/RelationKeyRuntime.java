/*
 * Builds a composite key from a list of expressions and acts as both serializer and comparator for
 * such keys, so key stores and joiners can persist and order them. The constructor compiles each
 * expression and takes a serializer and comparator for each component from the value strategy of
 * its type, then wraps them in vector forms. getKey evaluates every component against the records
 * and wraps the results in a Key. serialize and compare act on that Key's value vector.
 */
package com.garnolor.dqc.tasks.analysis.relation;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.VectorSerializer;
import com.garnolor.dqc.commons.util.compare.VectorComparator;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.analysis.common.IValueStrategy;
import com.garnolor.dqc.tasks.analysis.common.ValueStrategyFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Runtime for relation key.
 *
 */
public class RelationKeyRuntime implements ISerializer, Comparator {
	/** Compiled expression composing key. */
	private final IExpression.IExpressionInstance[] compExprs;

	/** Serializer matching expressions structure. */
	private final ISerializer serializer;
	
	/** Comparator matching expressions structure. */
	private final Comparator comparator;

	/** Creates new instance based on given expressions. */
	public RelationKeyRuntime(ExpressionWrapper[] comps, IProcessContext pc) {
		ISerializer[] sers = new ISerializer[comps.length];
		Comparator[] cmps = new Comparator[comps.length];
		compExprs = new IExpression.IExpressionInstance[comps.length];
		for (int i = 0; i < comps.length; i ++) {
			// An unset expression compiles to a literal default instead of failing.
			IExpression expression = ExpressionWrapper.safeCompile(comps[i], Literal.EMPTY_STRING);
			compExprs[i] = expression.createInstance(pc);
			
			IValueStrategy vs = ValueStrategyFactory.getStrategy(expression.getType(), null);
			sers[i] = vs.getSerializer();
			cmps[i] = vs.getComparator();
		}
		this.serializer = new VectorSerializer(sers);
		this.comparator = new VectorComparator(cmps);
	}

	public void serialize(Object object, OutputStream output) throws IOException {
		serializer.serialize(((Key)object).vector, output);
	}

	public Object deserialize(InputStream input) throws IOException {
		return new Key((Object[])serializer.deserialize(input));
	}

	public int compare(Object o1, Object o2) {
		return comparator.compare(((Key)o1).vector, ((Key)o2).vector);
	}
	
	/**
	 * Generates key for given input records.
	 * @param recs input records
	 * @return generated key or {@code null}
	 */
	public Key getKey(IRecord[] recs) {
		Object[] values = new Object[compExprs.length];
		// Stops at the first null component, so a partial key counts as no key.
		for (int i = 0; i < values.length; i ++) {
			if ((values[i] = compExprs[i].evaluate(recs)) == null)
				return null;
		}
		return new Key(values);
	}

	public static class Key {
		private final Object[] vector;
		private final int hash;

		private Key(Object[] vector) {
			this.vector = vector;

			// The hash starts at the vector length. For each component it shifts left 3 bits, then
			// adds the value's hash, or the index when the value is null. Example: {5, null} goes
			// 2, 16, 21, 168, 169.
			int h = vector.length;
			for (int i = 0; i < vector.length; i++) {
				h <<= 3;
				if (vector[i] == null)
					h += i;
				else
					h += vector[i].hashCode();
			}
			this.hash = h; 
		}

		public int hashCode() {
			return this.hash;
		}
	}
}
