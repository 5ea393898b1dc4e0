package com.garnolor.dqc.web.rtcedit;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.AbstractPageElement;
import com.garnolor.dqc.web.page.elements.Button;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.IRenderingContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Web page to edit runtime configuration.
 */
public class RuntimeConfigPage implements IPageHandler {
	public static final String PATH_ROOT = "runtimeConfig";
	private static final String SAVE = "save", RELOAD = "reload";

	private final Collection<String> messages = new ArrayList<String>();

	protected final RtcDriversStep driversStep = new RtcDriversStep(this);
	protected final RtcSourcesStep sourcesStep = new RtcSourcesStep(this);
	protected final RtcVariablesStep variablesStep = new RtcVariablesStep(this);

	private final IServerConfig serverConfig;
	/**
	 * Insertion-ordered, so steps render, validate and save in the order they are added: sources,
	 * drivers, variables.
	 */
	private final Map<String, RuntimeConfigStep<?>> steps = new LinkedHashMap<>();

	public RuntimeConfigPage(IServerConfig serverConfig) {
		this.serverConfig = serverConfig;
		addStep(sourcesStep);
		addStep(driversStep);
		addStep(variablesStep);

		// Fills every step from the server configuration; this must run after the steps are added,
		// or there is nothing to load into.
		loadData();
	}

	private void addStep(RuntimeConfigStep<?> step) {
		steps.put(step.getPrefix(), step);
	}

	@Override
	public void doGet(IWebRequest request, Container container, IMessageResources res) throws IOException {
		if (!messages.isEmpty()) {
			// Messages queued by a failed save or reload are shown once and then dropped, so the
			// page shows them on the next GET after the POST and not again; the "unsaved changes"
			// note only appears when there are no queued messages.
			for (String msg : messages) {
				container.addErrorMessage(msg, null);
			}
			messages.clear();
		} else {
			boolean changed = false;
			for (RuntimeConfigStep<?> step : steps.values()) {
				changed |= step.isChanged();
			}
			if (changed) {
				container.addErrorMessage("Configuration has unsaved changes", null);
			}
		}

		// A path with one segment (the page root) selects no step, so the whole overview with the
		// save and reload buttons is rendered.
		String path = request.getPathInfo();
		RuntimeConfigStep<?> step = getStep(path);
		if (step == null) {
			for (RuntimeConfigStep<?> s : steps.values()) {
				s.doGet(request, container, res);
			}
			container.add(backButton(res));
			container.add(new FormSubmitButton(SAVE, res.getMessage("web.page.rtcedit.btn.save")));
			container.add(new FormSubmitButton(RELOAD, res.getMessage("web.page.rtcedit.btn.load")));
		} else {
			step.doGet(request, container, res);
		}
	}

	@Override
	public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) throws IOException {
		String path = request.getPathInfo();
		RuntimeConfigStep<?> step = getStep(path);
		if (step == null) {
			// The page-level actions only apply to the overview; a POST under a step path goes to
			// that step.
			if (SAVE.equals(actionId)) {
				if (validateAndSave(res)) {
					// The server configuration is persisted only when validation passed and at
					// least one step reported a change.
					serverConfig.saveRuntimeConfiguration();
					// Reloading after the save resets every step's edit state, so nothing stays
					// marked as new, changed or deleted.
					loadData();
				}
			} else if (RELOAD.equals(actionId)) {
				if (serverConfig.reloadRuntimeConfiguration()) {
					loadData();
				} else {
					messages.add("Reloading of runtime configuration failed.");
				}
			}
		} else {
			step.doPost(request, actionId, container, res);
		}
		// Sends the browser back one page to the form it posted from instead of leaving it on the
		// POST result.
		addJavaScriptBack(container, 1);
	}

	/**
	 * Add a message respective a problem with some of the configuration. Used by step objects.
	 * @param msg message to show to user
	 */
	protected void addMessage(String msg) {
		messages.add(msg);
	}

	/**
	 * Validate the complete configuration, if there are no messages, then pass changes to the server configuration.
	 * @param res message resources
	 * @return <code>true</code> if there were no problems and some changes were passed on,
	 *   <code>false</code> otherwise
	 */
	private boolean validateAndSave(IMessageResources res) {
		boolean saved = false;
		// Old messages are cleared first so that only problems found by this validation pass block
		// the save.
		messages.clear();
		for (RuntimeConfigStep<?> step : steps.values()) {
			step.validate(res);
		}
		if (!messages.isEmpty()) {
			return false;
		}
		for (RuntimeConfigStep<?> step : steps.values()) {
			// Every step is visited even after one reports a change; using || here would skip
			// saving the later steps.
			saved |= step.saveIfChanged(serverConfig);
		}
		return saved;
	}

	/**
	 * Get configuration step from the URL path.
	 * @param path URL path
	 * @return the respective configuration step object
	 */
	private RuntimeConfigStep<?> getStep(String path) {
		List<String> parts = new ArrayList<>();
		// Empty and blank segments are dropped, so "/runtimeConfig/drivers/" and
		// "runtimeConfig//drivers" both give ["runtimeConfig", "drivers"].
		for (String part : path.split("/")) {
			part = part.trim();
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		// The second segment names the step prefix; an unknown prefix also gives null. A path with
		// no non-empty segment makes parts.get(1) throw.
		if (parts.size() == 1) {
			return null;
		}
		return steps.get(parts.get(1));
	}

	/**
	 * Change list configuration data to match current server configuration.
	 */
	private void loadData() {
		for (RuntimeConfigStep<?> step : steps.values()) {
			step.loadData(serverConfig);
		}
	}

	/**
	 * Creates {@link Button} that clicks the back button in browser.
	 * @param res message resources
	 * @return newly created button
	 */
	public static Button backButton(IMessageResources res) {
		Button button = new Button(null, null, res.getMessage("web.page.rtcedit.btn.back"));
		setOnclick(button, "window.history.back()");
		return button;
	}

	/**
	 * Set "onclick" JavaScript action, change mouse cursor to pointer icon.
	 * @param elm element to modify
	 * @param onclick JavaScript action to perform
	 */
	public static void setOnclick(AbstractPageElement elm, String onclick) {
		elm.setAttribute("inline", onclick);
		elm.setAttribute("style", "cursor: pointer");
		elm.addCssClass("doClick");
	}

	/**
	 * Add a "go back" JavaScript, that goes back in history the given amount of pages.
	 * @param container container to add the JavaScript to
	 * @param back number of pages to go back
	 */
	public static void addJavaScriptBack(Container container, final int back) {
		// For example, back = 2 gives "window.history.go(-2);".
		addJavaScript(container, "window.history.go(-" + back + ");");
	}

	/**
	 * Add a JavaScript code to a page.
	 * @param container container to add the JavaScript to
	 * @param text JavaScript code to execute
	 */
	public static void addJavaScript(Container container, final String text) {
		container.add(new AbstractPageElement() {
			@Override
			public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
				Map<String, String> att = new HashMap<>();
				att.put("class", "doScript");
				// The script text is stored in the "inline" attribute of an empty span with class
				// "doScript" rather than in a script element.
				att.put("inline", text);
				writer.emptyTag("span", att);
			}
		});
	}
}
