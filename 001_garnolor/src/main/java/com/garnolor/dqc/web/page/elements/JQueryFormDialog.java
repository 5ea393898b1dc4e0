/*
 * Renders a dialog in two steps: first a script element whose body is a shared template filled
 * with the dialog, form, action and initiator ids, the button labels and the width, then a div
 * with class dialog that wraps the given content. The dialog id goes both into the template
 * parameters and onto the div. The cancel label is read from message resources by key, while the
 * OK label and the title go through WebUtils.localize.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.ScriptTemplate;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Form based dialog. This kind of dialog is governed by JQuery. It provides basic form handling.It is possible
 * to create form based dialog using this class.
 */
public class JQueryFormDialog extends AbstractPageElement {

    /**
     * Keys of the parameter map handed to ScriptTemplate.process in render.
     */
    private static final String DIALOG_ELEMENT_ID = "dialogElementId";
    private static final String OK_BUTTON_LABEL = "okButtonLabel";
    private static final String CANCEL_BUTTON_LABEL = "cancelButtonLabel";
    private static final String TARGET_FORM_ID = "targetFormId";
    private static final String FORM_ACTION_ID = "actionId";
    private static final String INIT_WIDTH = "initElementWidth";
    private static final String INITIATOR_ID = "initiatorId";

    /**
     * Classpath resource path, resolved through this class's class loader.
     */
    private static final String TEMPL_NAME = "com/garnolor/dqc/web/page/elements/jQueryDialog.js";

    /**
     * Static, so one template instance is created when the class is initialized and shared by
     * every dialog; render only calls process on it.
     */
    private static ScriptTemplate scriptTemplate = new ScriptTemplate(JQueryFormDialog.class.getClassLoader(),
            TEMPL_NAME);

    private String dialogId;
    private String formId;
    private String actionId;
    private String initiatorId;
    /**
     * Rendered inside the dialog div; render calls it directly, so it must not be null.
     */
    private IRenderable content;

    private String dialogLabel;
    private String okButtonLabel;
    /**
     * Passed to the template as a decimal string, for example 400 becomes "400".
     */
    private int initWidth;

    public JQueryFormDialog(String dialogId, String formId, String actionId, String initiatorId,
            IRenderable content, String dialogLabel, String okButtonLabel, int initWidth) {
        this.dialogId = dialogId;
        this.formId = formId;
        this.actionId = actionId;
        this.initiatorId = initiatorId;
        this.content = content;
        this.dialogLabel = dialogLabel;
        this.okButtonLabel = okButtonLabel;
        this.initWidth = initWidth;
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        // generate script code that is necessary
        Map<String, String> sParams = new HashMap<String, String>();
        sParams.put("type", "text/javascript");
        writer.startTag("script", sParams);
        // write SCRIPT code
        IMessageResources res = context.getMessageResources();
        // Unlike the OK label and the title, the cancel label comes from a fixed message key and
        // cannot be set per dialog.
        String cancelLabel = res.getMessage("wc.generic.cancel");

        Map<String, String> scriptAttr = new HashMap<String, String>();
        scriptAttr.put(DIALOG_ELEMENT_ID, dialogId);
        scriptAttr.put(TARGET_FORM_ID, formId);
        scriptAttr.put(FORM_ACTION_ID, actionId);
        scriptAttr.put(INITIATOR_ID, initiatorId);
        scriptAttr.put(OK_BUTTON_LABEL, WebUtils.localize(okButtonLabel, res));
        scriptAttr.put(CANCEL_BUTTON_LABEL, cancelLabel);
        scriptAttr.put(INIT_WIDTH, String.valueOf(initWidth));
        // The string returned by process is emitted between the script tags through rawText.
        writer.rawText(scriptTemplate.process(scriptAttr));
        // finish SCRIPT code
        writer.endTag("script");

        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put(IHtmlConstants.ATT_ID, dialogId);
        attrs.put("title", WebUtils.localize(dialogLabel, res));
        attrs.put(IHtmlConstants.ATT_CSS_CLASS_NAME, "dialog");
        // TAG_SECTION is div; the id here is the same value given to the template under
        // DIALOG_ELEMENT_ID.
        writer.startTag(IHtmlConstants.TAG_SECTION, attrs);

        // render the dialog content
        content.render(writer, context);

        writer.endTag(IHtmlConstants.TAG_SECTION);
    }

}
