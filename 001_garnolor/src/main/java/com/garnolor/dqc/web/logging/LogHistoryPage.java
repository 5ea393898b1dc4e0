/*
 * Web console page that lists the most recent entries of the log writer's history as preformatted
 * text, with a field to choose how many entries are shown. A GET renders with the current
 * displaySize; a POST first updates displaySize from the "size" parameter and then renders the
 * same way.
 */
package com.garnolor.dqc.web.logging;

import com.garnolor.dqc.commons.logging.appenders.LogHistoryItem;
import com.garnolor.dqc.commons.logging.appenders.RuleBasedLogWriter;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormLabel;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.FormTextField;
import com.garnolor.dqc.web.page.elements.HtmlCode;
import com.garnolor.dqc.web.page.elements.ReloadPageScript;
import com.garnolor.dqc.web.page.elements.Section;

/**
 * Displays the history of written log messages.
 *
 */
public class LogHistoryPage implements IPageHandler {

	public static final String PATH_ROOT = "logHistory";

	private RuleBasedLogWriter writer;
	/** Log history display size. */
	private int displaySize;

	public LogHistoryPage(RuleBasedLogWriter writer) {
		this.writer = writer;
		this.displaySize = writer.getLogHistory().getMaxSize();
	}

	@Override
	public void doGet(IWebRequest request, Container container, IMessageResources res) {
		displayLogHistory(container, res, displaySize);
	}

	@Override
	public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) {
		try {
            // A missing or non-numeric "size" makes parseInt throw NumberFormatException, leaving
            // the previous size in place.
            displaySize = Integer.parseInt(request.getParameter("size"));
        } catch (NumberFormatException e) {
			// do nothing
		}

		doGet(request, container, res);
	}

	private void displayLogHistory(Container container, IMessageResources res, int size) {
		Section section = container.addSection("$#web.page.logHistory.title#$", null);

		Container c = section.getContainer().addParagraph().getContainer();
		c.add(new FormLabel("$#web.page.logHistory.numberOfItems#$: ", "size")).addCssClass("labelInput");
		c.add(new FormTextField("size", String.valueOf(displaySize))).setLocalCssStyle("width:40pt");
		c.add(new FormSubmitButton("$#web.page.logHistory.showLogHistory#$"));

		c = section.getContainer().addParagraph().getContainer();
		c.add(new HtmlCode("<pre>"));
		// Each entry goes on its own line; an attached throwable is shown only through its
		// toString, indented by two spaces on the next line.
		for (LogHistoryItem h : writer.getLogHistory().getHistory(size)) {
			c.addText(h.toString() + "\n");
			if (h.getThrowable() != null) {
				c.addText("  " + h.getThrowable().toString() + "\n");
			}
		}
		c.add(new HtmlCode("</pre>"));

		// A named anchor after the list marks the end of the output.
		c.addLink().setAttribute("name", "logend");

		container.add(new ReloadPageScript(10000));
	}

	protected String createPrefix(String[] trace) {
		FastStringBuffer fsb = new FastStringBuffer();
		if (trace != null) {
			for (String name : trace) {
				fsb.append("[").append(name).append("]");
			}
		}
		if (fsb.length() == 0) {
			fsb.append("[]");
		}
		return fsb.toString();
	}

}
