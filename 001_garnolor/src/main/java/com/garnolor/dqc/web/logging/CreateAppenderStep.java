/*
 * Web console step that builds a form for choosing a log appender factory and shows an input for
 * each simple property of the chosen factory class. On submit it creates the factory and hands it
 * to the shared RuleBasedLogWriter. All state travels in request parameters: the "appender" combo
 * picks a built-in factory or a custom one named in "factory", and doGet rebuilds the whole form
 * from those parameters on every request. doPost acts only when the action id is PAGE_ID. It then
 * creates the appender and redirects to the parent path, or shows the error and redisplays the
 * form through doGet.
 */
package com.garnolor.dqc.web.logging;

import com.garnolor.dqc.commons.logging.appenders.RuleBasedLogWriter;
import com.garnolor.dqc.commons.logging.factories.FileLogAppenderFactory;
import com.garnolor.dqc.commons.logging.factories.ILogAppenderFactory;
import com.garnolor.dqc.commons.logging.factories.StdOutLogAppenderFactory;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormCombo;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.HtmlCode;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.utils.ScriptTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateAppenderStep extends HierarchicalPageStepBase {

	/**
	 * Action id of the create button and the key under which LoggingSetupPage registers this step;
	 * doPost compares the posted action id against it.
	 */
	public static final String PAGE_ID = "createAppender";
	public static final String CHANGE_APPENDER_JS = "com/garnolor/dqc/web/logging/changeAppender.js";

	/**
	 * Loaded once per class from the class path resource CHANGE_APPENDER_JS and filled with
	 * per-form ids in doGet.
	 */
	private static final ScriptTemplate scriptTemplate = new ScriptTemplate(
			CreateAppenderStep.class.getClassLoader(), CHANGE_APPENDER_JS);

	private RuleBasedLogWriter logWriter;

	public CreateAppenderStep(RuleBasedLogWriter logWriter) {
		this.logWriter = logWriter;
	}

	@Override
	public String getLabel(Object element, IMessageResources res) {
		// Fixed resource-key token; element and res are ignored.
		return "$#web.page.loggingSetup.createAppender.title#$";
	}

	@Override
	public Object getObject(Object parentObject) {
		return "";
	}

	@Override
	public void doPost(Object element, IWebRequest request, String actionId, 
			Container container, IMessageResources res) {
		if (PAGE_ID.equals(actionId)) {
			try {
				createLogAppenderFactory(request);
				String path = request.getPath();
				// Appending a slash first makes ".." a separate segment, so "/a/createAppender"
				// becomes "/a/createAppender/..", which resolves to the parent path.
				if (! path.endsWith("/")) {
					path = path + "/";
				}
				request.sendRedirect(path + "..");
				// Returning skips doGet, since the response has already been redirected.
				return;
			} catch (Exception e) {
				// The form is then rebuilt below from the same request parameters, so the user's
				// entries stay filled in.
				container.addErrorMessage(e.getMessage(), null);
			}
		}

		doGet(element, request, container, res);
	}

	@Override
	public void doGet(Object element, IWebRequest request, Container container, 
			IMessageResources res) {
		Section section = container.addSection("$#web.page.loggingSetup.createAppender.title#$", null);
		Paragraph p = section.getContainer().addParagraph();

		// Index 0 is the empty choice, which addFormCombo selects when no "appender" parameter is
		// sent; no factory class then resolves, so no property rows or create button appear.
		String[] appenders = {"", "StdOutLogAppender", 
				"FileLogAppender", "CustomLogAppender"};
		// get the selected appender
		String appenderParam = request.getParameter("appender");
		String factoryParam = request.getParameter("factory");
		
		Table table = p.getContainer().addTable();
		Table.TableRow tr = table.addTableRow();
		tr.addCell("$#web.page.loggingSetup.createAppender.appenderType#$");
		Container c = tr.addCell().getContainer();
		addFormCombo("appender", appenders, c, request);
		
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("formId", "webConsoleForm");
		attrs.put("selectId", "appender");
		// The template is given the ids of the surrounding form and of the appender select.
		c.add(new HtmlCode("<script>" + scriptTemplate.process(attrs) + "</script>"));
		
		// The class name field appears only once the custom choice is in the request. A post
		// without the PAGE_ID action only redisplays the form, which then lists the named class's
		// properties.
		if ("CustomLogAppender".equals(appenderParam)) {
			tr = table.addTableRow();
			tr.addCell("$#web.page.loggingSetup.createAppender.factoryClass#$");
			Table.TableCell cell2 = tr.addCell();
			cell2.getContainer().add(new FormTextField("factory", 
					factoryParam != null ? factoryParam : ""));
			cell2.getContainer().add(new FormSubmitButton("$#web.page.loggingSetup.createAppender.loadFactory#$"));
		}

		try {
			Class<?> factoryClass = loadFactoryClass(request);
			if (factoryClass != null) {
				// display all known properties of the appender
				for (String propName : ReflectionUtil.getReadWriteProperties(factoryClass)) {
					Class<?> propType = ReflectionUtil.getPropertyClass(factoryClass, propName);
					// Only properties that ReflectionUtil treats as simple get a row;
					// createLogAppenderFactory skips the same ones, so they keep the factory's own
					// values.
					if (ReflectionUtil.isSimple(propType)) {
						tr = table.addTableRow();
						tr.addCell(propName);

						if (propType.isEnum()) {
							// enum property
							List<String> options = new ArrayList<>();
							// Options are the constant names in declaration order; the first is
							// preselected when the request has no matching value.
							for (Enum<?> e : ((Class<Enum<?>>) propType).getEnumConstants()) {
								options.add(e.name());
							}
							addFormCombo(propName, options.toArray(new String[options.size()]), 
									tr.addCell().getContainer(), request);
						} else if (Boolean.TYPE.isAssignableFrom(propType) || 
								Boolean.class.isAssignableFrom(propType)) {
							// boolean property
							String[] options = {"false", "true"};
							// With no parameter, "false" at index 0 is selected.
							addFormCombo(propName, options, tr.addCell().getContainer(), request);
						} else {
							// numeric or string property
							String propValue = StringUtil.nvl(request.getParameter(propName), "");
							tr.addCell().getContainer().add(new FormTextField(propName, propValue));
						}
					}
				}

				// display the "create" button
				p.getContainer().add(new FormSubmitButton(PAGE_ID, 
						"$#web.page.loggingSetup.createAppender.createButton#$"));
			}
		} catch (LoggingConfigException e) {
			// Class loading errors, such as an unknown custom class name or one not implementing
			// ILogAppenderFactory, are shown as error messages instead of property rows.
			container.addErrorMessage(e.getLocalizedMessage(), null);
		} catch (ReflectionException e) {
			container.addErrorMessage(e.getLocalizedMessage(), null);
		}

	}

	/**
	 * Selects the first option equal to the request parameter of the same name, falling back to
	 * index 0 when the parameter is missing or not among the options. For options {"false","true"}
	 * and a value of "true", selected is 1.
	 */
	private FormCombo addFormCombo(String name, String[] options, Container c, IWebRequest request) {
		String value = request.getParameter(name);
		
		int selected = 0;
		for (int i=0; i<options.length; i++) {
			if (options[i].equals(value)) {
				selected = i;
				break;
			}
		}

		return c.add(new FormCombo(name, options, selected));
	}

	/**
	 * Instantiates the resolved factory through its no-argument constructor, copies each writable
	 * simple property from the request parameter of the same name, and registers the factory with
	 * logWriter. Any failure, including one from createAppender, is rethrown as
	 * LoggingConfigException carrying the cause's message, which doPost shows.
	 */
	private void createLogAppenderFactory(IWebRequest request) throws LoggingConfigException {
		Class<?> factoryClass = loadFactoryClass(request);

		try {
			ILogAppenderFactory factory = (ILogAppenderFactory) factoryClass.newInstance();
			for (String propName : ReflectionUtil.getWritableProperties(factoryClass)) {
				Class<?> propType = ReflectionUtil.getPropertyClass(factoryClass, propName);
				if (ReflectionUtil.isSimple(propType)) {
					// all values are strings - but the property needs to be set somehow
					String value = StringUtil.trimToNull(request.getParameter(propName));
					ReflectionUtil.setProperty(factory, propName, value);
				}
			}
			
			logWriter.createAppender(factory);
		} catch (Exception e) {
			throw new LoggingConfigException(e.getMessage(), e);
		}
	}

	/**
	 * Maps the "appender" parameter to a factory class: the two built-in names give fixed classes,
	 * and the custom choice loads the class named by "factory". Returns null for the empty choice,
	 * an unknown value or a blank class name.
	 */
	private Class<?> loadFactoryClass(IWebRequest request) throws LoggingConfigException {
		// get the selected appender
		String appenderParam = request.getParameter("appender");
		String factoryParam = request.getParameter("factory");

		Class<?> factoryClass = null;
		if ("StdOutLogAppender".equals(appenderParam)) {
			factoryClass = StdOutLogAppenderFactory.class;
		} else if ("FileLogAppender".equals(appenderParam)) {
			factoryClass = FileLogAppenderFactory.class;
		} else if ("CustomLogAppender".equals(appenderParam)) {
			// load the factory class
			if (StringUtil.trimToNull(factoryParam) != null) {
				try {
					// Loaded with this class's loader and without running static initialisers; a
					// missing class becomes a LoggingConfigException carrying the original
					// exception text.
					factoryClass = Class.forName(factoryParam, false, CreateAppenderStep.class.getClassLoader());
				} catch (ClassNotFoundException e) {
					throw new LoggingConfigException(e.toString(), e);
				}
				// Rejects classes that are not ILogAppenderFactory implementations before anything
				// instantiates or casts them.
				if (!ILogAppenderFactory.class.isAssignableFrom(factoryClass)) {
					throw new LoggingConfigException("Class " + factoryParam + " does not implement "
							+ ILogAppenderFactory.class.getName());
				}
			}
		}
		return factoryClass;
	}

}
