/*
 * Renders Jetty error pages from a classpath HTML template, filling in the status code, a
 * sanitized message, a return link and console attributes. It falls back to Jetty's default page
 * when anything in that path throws. A nested renderable draws whichever element a rendering
 * context holds under a given name.
 */
package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.web.HttpStatusCode;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;
import com.garnolor.dqc.web.utils.ScriptTemplate;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.handler.ErrorHandler;
import org.eclipse.jetty.util.StringUtil;

/**
 * Custom error handler for jetty. Renders error pages from a template.
 *
 */
public class CustomErrorHandler extends ErrorHandler {
	private static final ThreadSafeSimpleDateFormat sdfYear = new ThreadSafeSimpleDateFormat("yyyy");

	private static final String ABS_PATH = "absPath"; //$NON-NLS-1$
	private static final String DQC_VERSION = "version"; //$NON-NLS-1$
	private static final String DQC_COPYRIGHT = "copyright"; //$NON-NLS-1$

	private static final String CSRF_PARAM_NAME = "csrf.paramName"; //$NON-NLS-1$
	private static final String CSRF_HEADER_NAME = "csrf.headerName"; //$NON-NLS-1$
	private static final String CSRF_TOKEN = "csrf.token"; //$NON-NLS-1$
        private static final String CONSOLE_TITLE = "web.page.console.title"; //$NON-NLS-1$

	private static final String TEMPLATE_NAME = "genericError.html"; //$NON-NLS-1$

	private final File externalResourcesDir;
	private IRenderable template;

	public CustomErrorHandler(IFileSystem fileSystem) {
		try {
			// Resolved once at construction; a PathException becomes an unchecked
			// RuntimeException, so construction fails outright.
			externalResourcesDir = fileSystem.getFile("console/resources");
		} catch (PathException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void handleErrorPage(HttpServletRequest request, Writer writer, int code, String message) throws IOException {
		try {
			// The template is loaded from the class loader on each call, so any load error lands
			// in the catch below.
			ScriptTemplate template = new ScriptTemplate(this.getClass().getClassLoader(), "errorPages/" + TEMPLATE_NAME); //$NON-NLS-1$
			Map<String, String> attrs = createTemplateAttributes();
			attrs.put("code", String.valueOf(code)); //$NON-NLS-1$

			HttpStatusCode codeInfo = HttpStatusCode.getCodeInfo(code);
			// A null message is replaced by the status code's own text for the request URI; either
			// way, XML-special characters are sanitized before insertion.
			attrs.put("message", StringUtil.sanitizeXmlString(message != null ? message : codeInfo.getMessage(request.getRequestURI()))); //$NON-NLS-1$

			String ref = request.getHeader("Referer"); //$NON-NLS-1$
			// Only absolute http or https referers are echoed as the back link; anything else,
			// including a missing header, points to /console/.
			attrs.put("referer", StringUtil.sanitizeXmlString(isHttpUrl(ref) ? ref : "/console/")); //$NON-NLS-1$ //$NON-NLS-2$

			writer.write(template.process(attrs));
		} catch (Exception e) {
			// Any failure, from template loading to processing, yields Jetty's built-in error page
			// for the same code and message instead.
			super.handleErrorPage(request, writer, code, message);
		}
	}

	private static boolean isHttpUrl(String url) {
		return url != null
				&& (url.regionMatches(true, 0, "http://", 0, 7) //$NON-NLS-1$
						|| url.regionMatches(true, 0, "https://", 0, 8)); //$NON-NLS-1$
	}

	private Map<String, String> createTemplateAttributes() {
		Map<String, String> map = new HashMap<>();
		map.put(ABS_PATH, "/console");
		map.put(DQC_VERSION, PluginConfiguration.getInstance().getPurityVersion().toString());
		map.put(DQC_COPYRIGHT, sdfYear.format(new Date()));
        map.put(CONSOLE_TITLE, "ADMIN CENTER | Garnolor ONE"); //$NON-NLS-1$

        map.put(CSRF_PARAM_NAME, "csrf.paramName"); //$NON-NLS-1$
        map.put(CSRF_HEADER_NAME, "csrf.headerName"); //$NON-NLS-1$
        map.put(CSRF_TOKEN, "csrf.token"); //$NON-NLS-1$

		return map;
	}

	/**
	 * Our markup element renders another markup element, based on given name which is fetched
	 * from rendering context in runtime.
	 *
	 */
	private static class ContextBasedRenderable implements IRenderable {
		String name;

		public ContextBasedRenderable(String elementName) {
			name = elementName;
		}

		@Override
		public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
			// The named attribute must hold an IRenderable at render time, since the cast is
			// unchecked.
			IRenderable r = (IRenderable) context.getAttribute(name);
			r.render(writer, context);
		}
	}
}
