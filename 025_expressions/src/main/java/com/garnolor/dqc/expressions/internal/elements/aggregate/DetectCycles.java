/*
 * Builds a directed graph from pairs of string rows and reports the edges that the graph's cycle
 * computation returns. getVariant picks the separator, which is either a single space or the
 * literal third argument. Variant hands that separator to each Instance, which uses it both to
 * split the parent and child strings and to join the result. Each Instance keeps a value-to-node
 * map beside the graph so that equal strings share one node. Both accumulate and load go through
 * addEdge, so a loaded state is merged into whatever edges are already present.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.graph.Graph;
import com.garnolor.dqc.commons.util.graph.GraphNode;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DetectCycles extends AggregateFunctionInfo {

	protected DetectCycles() {
		super("detectCycles", "string", "string parents, string children[, string separator]");
	}

	/**
	 * Only two kinds of call are accepted: one with two arguments, or one with three arguments
	 * whose separator is a Literal. A separator given by any other kind of expression, or any
	 * other argument count, throws. The literal's value is cast to String, so a literal of another
	 * type fails with a ClassCastException.
	 */
	@Override
	public IGeneralAggregateFunctionVariant getVariant(IGeneralExpression[] args) throws ExpressionConfigException {
		if(args.length == 2) {
			return new Variant(args[0], args[1], " ", "parents, children");
		}
		else if(args.length == 3 && args[2] instanceof Literal) {
			return new Variant(args[0], args[1], (String)((Literal)args[2]).getValue(), "parents, children, separator");
		}
		else {
			throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", getName(),
				ArrayUtil.toString(ExpressionUtil.getExprTypes(args)));
		}
	}

	/**
	 * Declares two string inputs and a string result, and carries only the separator on to the
	 * instances it creates.
	 */
	@SuppressWarnings("unchecked")
	private static class Variant extends AggregateFunctionVariant {
		private final String sep;

		private Variant(IGeneralExpression par, IGeneralExpression kid, String sep, String argNames) {
			super(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, argNames);
			this.sep = sep;
		}

		@Override
		public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
			return new Instance(args, sep);
		}
	}

	private static class Instance extends AggregateExpressionInstanceBase {
		private final String sep;
		/**
		 * Lookup from a string to its node. getNode checks it before creating a node, and it is
		 * cleared only together with the graph, so repeated values never create duplicate nodes.
		 */
		private final Map<String, GraphNode<String>> map = new HashMap<String, GraphNode<String>>();
		private final Graph<String> graph = new Graph<String>();

		private Instance(IGeneralExpression.IGeneralExpressionInstance[] args, String sep) {
			super(args);
			this.sep = sep;
		}

		@Override
		protected void accumulate(Object[] args) {
			String[] pVals = StringUtil.split((String) args[0], sep);
			String[] cVals = StringUtil.split((String) args[1], sep);
			if(pVals == null || cVals == null)
				return;
			for(String pVal : pVals)
				for(String cVal : cVals)
					addEdge(pVal, cVal);
		}

		@Override
		protected Object value() {
			// If the cycle computation yields no edges, the result is null rather than an empty
			// string. Otherwise each edge is written as from->to and the edges are joined with the
			// separator, e.g. "a->b b->a" with a space.
			Collection<Graph.Edge<String>> cycles = graph.computeCycles();
			if(cycles.isEmpty())
				return null;
			StringBuilder sb = new StringBuilder();
			for(Graph.Edge<String> e : cycles) {
				if(sb.length() > 0)
					sb.append(sep);
				sb.append(e.from).append("->").append(e.to);
			}
			return sb.toString();
		}

		@Override
		public void reset() {
			// The graph and the map are cleared together, so the map never points at nodes of a
			// discarded graph.
			super.reset();
			graph.clear();
			map.clear();
		}

		@Override
		public void save(OutputStream os) throws IOException {
			// Writes the node values as one array. Then, for each node in the same order, it
			// writes the array indices of its children followed by a -1 terminator. idx maps a
			// value to its position so that children can be written as indices.
			Map<String, Integer> idx = new HashMap<String, Integer>();
			Collection<GraphNode<String>> nc = graph.getNodes();
			GraphNode<String>[] nodes = nc.toArray(new GraphNode[nc.size()]);
			String[] values = new String[nodes.length];
			for(int i = 0; i < nodes.length; i++) {
				String val = nodes[i].getData();
				values[i] = val;
				idx.put(val, i);
			}
			Serialize.serializeStringArray(values, os);
			for(GraphNode<String> node : nodes) {
				for(GraphNode<String> kid : node.getKids())
					Serialize.serializeInt(idx.get(kid.getData()), os);
				Serialize.serializeInt(-1, os);
			}
		}

		@Override
		public void load(InputStream is) throws IOException {
			// Reads the layout written by save. For each value it reads child indices until a
			// negative number appears, and turns each index i into an edge from that value to
			// values[i].
			String[] values = Serialize.deserializeStringArray(is);
			for(String val : values) {
				while(true) {
					int i = Serialize.deserializeInt(is);
					if(i < 0)
						break;
					addEdge(val, values[i]);
				}
			}
		}

		/**
		 * Both endpoints are looked up or created before the edge is added, so a value first seen
		 * only as a child still gets its node here.
		 */
		private void addEdge(String from, String to) {
			GraphNode<String> fromNode = getNode(from);
			GraphNode<String> toNode = getNode(to);
			fromNode.addKid(toNode);
		}

		private GraphNode<String> getNode(String val) {
			GraphNode<String> out = map.get(val);
			if(out == null)
				map.put(val, out = graph.createNode(val));
			return out;
		}
	}
}
