/*
 * Reads a union member by trying every alternative from the same start position and keeping the
 * output of each alternative that reads without throwing. Each attempt writes into a TempContainer
 * buffer, which is replayed into the union's structure node only after that attempt succeeds. The
 * union's size is the furthest position any successful alternative reached. If none succeeds, the
 * first alternative is read again on the real stream, outside any catch.
 */
package com.garnolor.dqc.gdr.member;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.DataType;
import com.garnolor.dqc.gdr.MemberType;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IFieldData;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.output.IStructureData;
import com.garnolor.dqc.gdr.util.GdrContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class Union extends StructuredMemberBase {
	public Union() {
	}

	/**
	 * Each child element becomes one alternative, in document order, and its name is replaced by
	 * the context's effective name for it.
	 */
	public Union(Element el, GdrContext ctx) throws IOException, GDRException {
		super(el, ctx);
		Element[] els = XmlDomUtil.getChildElements(el);
		IMember[] members = new IMember[els.length];
		for (int i = 0; i < els.length; i++) {
			members[i] = MemberType.readMember(els[i], ctx);
			members[i].setName(ctx.getEffectiveName(members[i].getName()));
		}
		setMembers(members);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readContent(final IDataStream stream, IMemberDataContainer owner, boolean allowErrors) throws IOException, GDRException {
		boolean seenOkRead = false;
		// maxOfs starts at the start offset, so the size is 0 if every successful alternative
		// consumes nothing.
		long startOfs = stream.getOffset();
		long maxOfs = startOfs;
		IStructureData s = owner.appendStructure(this, startOfs);
		
		for (IMember m: getMembers()) {
			// Each alternative gets a fresh forward stream created from the main stream, and the
			// main stream is advanced only by the skip at the end.
			IDataStream forwardStream = stream.createForwardStream();
			// An alternative that throws anything is skipped, and the loop continues with the next
			// one.
			try {
				// The buffer falls back to the union's owner for field lookups, so an alternative
				// sees fields read before the union but not fields read by other alternatives.
				TempContainer temp = new TempContainer(owner);
				m.readContent(forwardStream, temp, encoding, paddingCharacterInternal, allowErrors);
				temp.applyTo(s);
				// Example: start 100, alternative A stops at 104 and B at 108; maxOfs ends at 108.
				maxOfs = Math.max(maxOfs, forwardStream.getOffset());
				seenOkRead = true;
			} catch (Throwable e) {
				// ignore
			}
		}
		
		if (!seenOkRead) {
			// No alternative succeeded, so member 0 reads straight into the union node; any
			// exception it throws reaches the caller, and at least one member must exist.
			getMembers()[0].readContent(stream, s, encoding, paddingCharacterInternal, allowErrors);
		} else {
			// With the example above, dataSize is 8, and the main stream moves to 108, past the
			// longest alternative.
			long dataSize = maxOfs - startOfs;
			s.emitStructureData(dataSize);
			stream.skip(dataSize);
		}
	}
	
	/**
	 * Records appended fields and structures in order without touching the real output, and
	 * applyTo later replays them into a real container.
	 */
	public static class TempContainer implements IMemberDataContainer {
		private final IMemberDataContainer owner;
		private final List<Object> items = new ArrayList<>();
		private final Map<String, Object> fieldValues = new HashMap<>();
		
		private static class TempFieldData implements IFieldData {
			private final Field md;
			private final Object value;
			private final long offset;
			private final long size;
			private GDRException error;

			public TempFieldData(Field md, Object value, long offset, long size) {
				this.md = md;
				this.value = value;
				this.offset = offset;
				this.size = size;
			}
			
			/**
			 * The error is copied on replay because a reader may set it on this buffered object
			 * after appendField returned it; a null target result skips the copy.
			 */
			public void applyTo(IMemberDataContainer container) throws IOException {
				IFieldData fd = container.appendField(md, value, offset, size);
				if (fd != null) {
					fd.setError(error);
				}
			}

			@Override
			public String getName() {
				return md.getName();
			}

			@Override
			public DataType getType() {
				return md.getType();
			}

			@Override
			public Object getValue() {
				return value;
			}

			@Override
			public void setError(GDRException cause) {
				error = cause;
			}

			@Override
			public GDRException getError() {
				return error;
			}
			
		}
		
		private static class TempStructureData extends TempContainer implements IStructureData {
			private final IStructuredMember md;
			private final long offset;
			private long dataSize;

			public TempStructureData(IStructuredMember md, long offset) {
				// A nested buffer has no owner, so its field lookups see only its own fields.
				super(null);
				this.md = md;
				this.offset = offset;
			}

			@Override
			public void applyTo(IMemberDataContainer container) throws IOException {
				IStructureData s = container.appendStructure(md, offset);
				super.applyTo(s);
				// The size is emitted after the children are replayed, and it is 0 if the reader
				// never emitted one.
				s.emitStructureData(dataSize);
			}
			
			@Override
			public void emitStructureData(long dataSize) throws IOException {
				this.dataSize = dataSize;
			}

			@Override
			public String getName() {
				return md.getName();
			}
		}

		public TempContainer(IMemberDataContainer owner) {
			this.owner = owner;
		}
		
		public void applyTo(IMemberDataContainer container) throws IOException {
			for (Object d: items) {
				if (d instanceof TempFieldData) {
					((TempFieldData)d).applyTo(container);
				} else if (d instanceof TempStructureData) {
					((TempStructureData)d).applyTo(container);
				} else {
					// appendField and appendStructure only ever add the two buffered types.
					throw new IllegalStateException("Unknown data item: " + d.getClass().getName());
				}
			}
		}

		@Override
		public IFieldData appendField(Field md, Object value,
				long offset, long size) throws IOException {
			// A repeated name keeps only the latest value here, while items keeps every
			// occurrence.
			fieldValues.put(md.getName(), value);
			TempFieldData d = new TempFieldData(md, value, offset, size);
			items.add(d);
			return d;
		}

		@Override
		public IStructureData appendStructure(IStructuredMember md, long offset)
				throws IOException {
			TempStructureData d = new TempStructureData(md, offset);
			items.add(d);
			return d;
		}

		@Override
		public Object getFieldValue(String name) {
			Object val = fieldValues.get(name);
			// A field stored with a null value also falls through to the owner.
			if (val == null && owner != null) {
				val = owner.getFieldValue(name);
			}
			return val;
		}
	}
}
