/*
 * A formatter instance reuses one buffer to number successive members of a group, and the static
 * methods parse, format and split descriptors without any state. Instances are unsynchronized, and
 * newGroup must precede getDescriptor.
 */
package com.garnolor.dqc.model.elements.data.flow;

/**
 * Builds and parses record descriptors of the form <code>groupId:groupSize:index</code>.
 */
public class RecordDescriptorFormatter {

	private final StringBuilder rdBuf = new StringBuilder(20);
	private int counter;
	
	public void newGroup(String groupId, long groupSize) {
		rdBuf.setLength(0);
		rdBuf.append(groupId)
			.append(':')
			.append(Long.toString(groupSize))
			.append(':');
		
		counter = 0;
	}
	
	
	public String getDescriptor() {
		int l = rdBuf.length();
		// With the prefix 7:3:, successive calls return 7:3:1, 7:3:2 and 7:3:3. Restoring the
		// length keeps the prefix for the next call.
		String out = rdBuf.append(Integer.toString(++counter)).toString();
		rdBuf.setLength(l);
		
		return out;
	}

	public String getSingleDescriptor(String groupId) {
		// Clearing the buffer discards any group prefix, so getDescriptor afterwards needs a fresh
		// newGroup.
		rdBuf.setLength(0);
		return rdBuf.append(groupId)
				.append(":1:1")
				.toString();
	}

	
	/**
	 * Returns the group id and fills counts[0] with the size and counts[1] with the index, so
	 * a:2:1 gives a and {2,1}. A null value, an empty id, a single colon, non-numeric parts or a
	 * size of 0 or less throw. counts must have two slots.
	 */
	public static String parseDescriptor(String value, int[] counts) throws RecordDescriptorException {
		if (value == null) 	throw new RecordDescriptorException(RecordDescriptorException.NULL);
		
		int p = value.indexOf((int)':');		
		int q = value.indexOf((int)':', p+1);
		if (p <= 0 || q < 0)    throw new RecordDescriptorException(RecordDescriptorException.FORMAT, value);
		try {
			counts[0] = Integer.parseInt(value.substring(p+1, q));
			counts[1] = Integer.parseInt(value.substring(q+1));
		} catch (NumberFormatException e) {
			throw new RecordDescriptorException(RecordDescriptorException.NUM_FORMAT, value);
		}
		
		if (counts[0] <= 0) throw new RecordDescriptorException(RecordDescriptorException.NUMBER, value);
		
		return value.substring(0, p);
	}
	
	
	public static String formatDescriptor(String id, int count, int index) {
		return id+":"+count+":"+index;
	}

	/**
	 * Returns the text before the first colon, or null when rd is null or has no colon.
	 */
	public static String getKey(String rd) {
		if (rd == null) return null;

		int p = rd.indexOf((int)':');
		if (p < 0) return null;
		return rd.substring(0, p);
	}
}
