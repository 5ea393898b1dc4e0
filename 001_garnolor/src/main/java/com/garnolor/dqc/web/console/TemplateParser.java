package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.HtmlCode;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.Text;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The simple template parser. The templates are loaded from the template folder
 * or, when not found there, from the classpath resources.
 */
public class TemplateParser {

	/** prefix which defines the parse point*/
	private static final String DQC_PREFIX = "dqc";

	/** Folder with templates */
	private final File templateDir;

	/** logger */
	private final ILogger log;

	/**
	 * Instantiates a TemplateParser
	 * @param templateDir folder with templates
	 * @param log logger to log errors
	 */
	public TemplateParser(File templateDir, ILogger log) {

		this.templateDir = templateDir;
		this.log = log;
	}

	/**
	 * Find the template by name in a resource folder
	 * @param templateName name of the template file
	 * @return InputStream of the template if found, null otherwise
	 */
	private InputStream findInResources(String templateName) {
		// A file in the template folder takes precedence over the classpath resource of the same
		// name; an unreadable file falls back silently to the classpath.
		if (templateDir != null) {
			File f = new File(templateDir, templateName);
			if (f.isFile() && f.canRead()) {
				try {
					return new BufferedInputStream(new FileInputStream(f));
				}
				catch (FileNotFoundException e) {
					// ignore
				}
			}
		}
		return getClass().getClassLoader().getResourceAsStream(WebConsoleRequestHandler.RESOURCES_PACKAGE + templateName);
	}

	/**
	 * Creates new template
	 * @param templateName name of template
	 * @param templateMap mapping of template code names to real data/code
	 * @return complete object representation of template
	 */
	public IRenderable createTemplate(String templateName, Map<String, IRenderable> templateMap) {

		// The leading slash joins the name to the template folder and also to RESOURCES_PACKAGE
		// for the classpath lookup.
		InputStream in = findInResources('/' + templateName);
		if (in == null) {
			throw new IllegalStateException("Cannot find template: " + templateName);
		}

		try {
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");

			try {
				int MAX_LEN = 1024;
				char[] buffer = new char[MAX_LEN];
				int i = 0;
				StringBuffer value = new StringBuffer();

				while((i = isr.read(buffer, 0, MAX_LEN)) != -1) {
					value.append(new String(buffer, 0, i));
				}

				return parse(value.toString(), templateMap);
			}
			finally {
				isr.close();
			}

		} catch (UnsupportedEncodingException e) {
			log.fatal("Encoding problem while reading template",e);
		} catch (IOException e) {
			log.fatal("Error reading template",e);
		} finally {
			// The reader was closed above already; this also closes the raw stream when the reader
			// could not be created.
			safeStreamClose(in);
		}
		// Reached only after an encoding or IO failure has been logged, so the caller always gets
		// either a template or an exception, never null.
		throw new IllegalStateException("Problem when creating the template " + templateName);
	}

	/**
	 * Closes stream without throwing an exception.
	 * @param stream to close
	 */
	private void safeStreamClose(Object stream) {
		if (stream == null) {
			return;
		}

		try {
			if (stream instanceof InputStream) {
				InputStream in = (InputStream) stream;
				in.close();
			}
			else if (stream instanceof OutputStream) {
				OutputStream out = (OutputStream) stream;
				out.close();
			}
		} catch (IOException e) {
			// silently ignored
		}
	}

	/**
	 * Creates parsed template.
	 * Format of the file is:
	 * <code><html>
	 *   <head>
	 *   </head>
	 *   <body>
	 *     ${dqc:(codeName)}...[templateCode]...${dqc:(codeName)}
	 *   </body>
	 * </html></code>
	 * codeName is executed if found in map.
	 *
	 * @param template template data
	 * @param map mapping of template code names to real data/code
	 * @return complete object representation of template
	 */
	public IRenderable parse(String template, Map<String, IRenderable> map) {

		Container cont = new Container();

		// Placeholder names may contain only ASCII letters and dots; a placeholder with digits or
		// other characters does not match and stays in the output as literal HTML.
		Matcher m = Pattern.compile("\\$\\{" + DQC_PREFIX + ":([a-zA-Z\\.]*)\\}").matcher(template);

		int totStart = 0;
		int totStop = template.length();

		// Each search resumes at the end of the previous match, so the text between placeholders
		// is emitted exactly once, in order.
		while (m.find(totStart)) {
			int start = m.start();
			int stop = m.end();

			String cName = m.group(1);

			if (start > totStart) {
				cont.add(new HtmlCode(template.substring(totStart, start)));
			}

			IRenderable renderable = map.get(cName);
			if (renderable == null) {
				// An unknown name renders as visible error text instead of failing, so a template
				// can reference entries that not every caller supplies.
				renderable = new Text("ERROR: Object named '" + cName + "' is not defined in the template map");
			}

			cont.add(renderable);

			totStart = stop;
		}

		// Text after the last placeholder, or the whole template when there is none, is added as
		// raw HTML.
		if (totStart < totStop) {
			cont.add(new HtmlCode(template.substring(totStart, totStop)));
		}

		return cont;
	}

}
