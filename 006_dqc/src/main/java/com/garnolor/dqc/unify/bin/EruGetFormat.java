/*
 * The "getFormat" command writes only the current record format of a repository as XML, to the
 * file given as first parameter or to standard output.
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

public class EruGetFormat implements IEruTask {

	public String getName() {
		return "getFormat";
	}

	public String getParmDescription() {
		return "[<output xml file>]";
	}

	public String getDescrition() {
		return "Dumps current record format";
	}

	public void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception {
		IRecordFormat[] fmts = RepositoryUtil.getAllFormats(ds, name);
		// Null means the repository is missing and an empty array means it holds no formats;
		// either case prints to standard error before any output is opened.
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
		IMarkupWriter writer = new IndentingXmlWriter(os, "UTF-8", "\t");
		// The last array element is taken as the current format, the same entry getAllFormats
		// marks current; no extra attributes are passed.
		UnifyUtil.serializeFormat(fmts[fmts.length - 1], writer, null);
		writer.close();
	}
}
