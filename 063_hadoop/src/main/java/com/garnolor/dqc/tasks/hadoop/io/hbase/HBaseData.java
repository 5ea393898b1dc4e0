package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import org.apache.hadoop.hbase.util.Bytes;

/**
 * Pair (info + parsing strategy). It allows to convert to bytes and from bytes for given columnInfo and data format.
 * 
 * <p>This class is expected as non thread safe.</p>
 */
public class HBaseData {

	protected final HBaseDataInfo info;
	protected final IParseStrategy parseStrategy;

	public HBaseData(HBaseDataInfo info, DataFormatParameters dfp){
		this.info = info;
		// The parse strategy comes from the value's type and the given format. Values are stored
		// as formatted strings encoded by Bytes, not as native binary.
		this.parseStrategy = DataFormatParametersUtils.getParseStrategy(info.getType(), dfp, false);
	}
	
	/**
	 * Converts bytes into runtime value.
	 * 
	 * @param bytes bytes
	 * @return runtime value
	 */
	public Object fromBytes(byte[] bytes) {
		// A missing cell maps to a null value, and a null value maps to null bytes in toBytes.
		if (bytes == null) {
			return null;
		}
		String str = Bytes.toString(bytes);
		return parseStrategy.parse(str);
	}
	
	/**
	 * Converts runtime value into bytes.
	 * 
	 * @param value runtime value
	 * @return bytes
	 */
	public byte[] toBytes(Object value) {
		if (value == null) {
			return null;
		}
		String str = parseStrategy.format(value);
		return Bytes.toBytes(str);
	}
}
