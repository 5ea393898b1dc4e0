/*
 * The "getAllFormats" command loads every record format stored for a repository and writes them as
 * one XML <formats> document, to the file named by the first parameter or to standard output.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.util.RepositoryUtil;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class EruGetAllFormats implements IEruTask {

	public String getName() {
		return "getAllFormats";
	}

	public String getParmDescription() {
		return "[<output xml file>]";
	}

	public String getDescrition() {
		return "Dumps all record formats";
	}

	public void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception {
		IRecordFormat[] fmts = RepositoryUtil.getAllFormats(ds, name);
		// A null array means no repository and an empty one means no formats; both print to
		// standard error and return before any output is opened.
		if (fmts == null) {
			System.err.println("The repository doesn't exist");
			return;
		}
		if (fmts.length == 0) {
			System.err.println("The repository doesn't contain any format");
			return;
		}
		OutputStream os;
		if (parms.length > 0) {
			os = new BufferedOutputStream(new FileOutputStream(parms[0]));
		} else {
			os = System.out;
		}
		// One attribute map is reused for every format; each pass overwrites both keys before
		// serializing.
		Map<String,String> att = new HashMap<String,String>();
		IMarkupWriter writer = new IndentingXmlWriter(os, "UTF-8", "\t");
		writer.startTag("formats", null);
		for (int i = 0; i < fmts.length; i++) {
			// Null slots are skipped but still counted, so index is the array position: with three
			// formats the indexes are 0, 1 and 2, and only 2 has current set to true.
			if (fmts[i] != null) {
				att.put("index", String.valueOf(i));
				att.put("current", String.valueOf(i == fmts.length - 1));
				UnifyUtil.serializeFormat(fmts[i], writer, att);
			}
		}
		writer.endTag("formats");
		writer.close();
	}
}
