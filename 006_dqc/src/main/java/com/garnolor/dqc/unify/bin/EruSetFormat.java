/*
 * The "setFormat" command reads a record format as XML from the file named by the first parameter
 * or from standard input, deserializes it and stores it as the repository's format.
 */
package com.garnolor.dqc.unify.bin;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.util.RepositoryUtil;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Element;

public class EruSetFormat implements IEruTask {
	public String getName() {
		return "setFormat";
	}

	public String getParmDescription() {
		return "[<input xml file>]";
	}

	public String getDescrition() {
		return "Sets new record format";
	}

	public void run(IDataSource ds, String name, IPerformanceSettings ps, IProcessContext pc,
			boolean readOnly, String[] parms) throws Exception {
		InputStream is;
		if (parms.length > 0) {
			is = new BufferedInputStream(new FileInputStream(parms[0]));
		} else {
			is = System.in;
		}
		Element root = XmlDomUtil.createRootElementFromStream(is);
		// A <formats> list, as written by getAllFormats, is accepted and its last <format> child
		// is used, the one that list marks current; a list without any <format> child is rejected.
		if ("formats".equals(root.getTagName())) {
			Element[] subs = XmlDomUtil.getChildElementsByTagName(root, "format");
			if (subs.length <= 0) {
				throw new IllegalStateException("Format list must contain at least one format");
			}
			root = subs[subs.length - 1];
		} else if (!"format".equals(root.getTagName())) {
			throw new IllegalStateException("Invalid input, root element must be <" +
					"format" + "> or <" + "formats" + ">");
		}
		IRecordFormat fmt = UnifyUtil.deserializeFormat(root);
		// A false result is reported as a format that already matches the stored one.
		boolean ret = RepositoryUtil.setFormat(ds, name, fmt);
		System.out.println(ret ? "New repository format was set" :
			"Format already matches the repository format");
	}
}
