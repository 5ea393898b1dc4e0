/*
 * Adds a parsed welcome template to the page container on every GET. The template is built once by
 * TemplateParser from the configured directory, with the absPath attribute bound to the fixed text
 * "/console". It is kept in a field and reused. POST requests are ignored.
 */
package com.garnolor.dqc.web.console.pages;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.TemplateParser;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.Text;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// welcome page rendered from a template, which is created on the first request and reused afterwards
public class WelcomePage implements IPageHandler {
    public static String PAGE_PATH_ID = "welcome";

    private static final String ABS_PATH = "absPath";

    /**
     * Null until the first successful createTemplate; after that it is shared by all later
     * requests.
     */
    private IRenderable template;

    private static final String TEMPLATE_NAME = "welcome.tmpl";

    private final ILogger log;
    private final File templateDir;

    public WelcomePage(ILogger log, File templateDir) {
        this.log = log;
        this.templateDir = templateDir;
    }


    @Override
    public void doGet(IWebRequest request, Container container, IMessageResources msgRes) {
        createTemplate();// creates the template when not created yet

        container.add(template);

    }

    @Override
    public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) {
        // do nothing
    }


    private void createTemplate() {
        // Only a null field triggers parsing, so if the parser returns null, the next request
        // tries again.
        if (template != null) {
            return;
        }

        TemplateParser parser = new TemplateParser(templateDir, log);

        Map<String, IRenderable> attrs = new HashMap<String, IRenderable>();
        // The attribute map is passed to the parser together with the template file name.
        attrs.put(ABS_PATH, new Text("/console"));

        template = parser.createTemplate(TEMPLATE_NAME, attrs);

    }

}
