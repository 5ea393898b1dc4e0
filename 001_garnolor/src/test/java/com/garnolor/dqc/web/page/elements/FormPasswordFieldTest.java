/*
 * Renders a password field with id secret into an HtmlWriter, using English messages with no
 * providers and the root path "/", and checks that the input is named secret.
 */
package com.garnolor.dqc.web.page.elements;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.messages.IMessageResourcesProvider;
import com.garnolor.dqc.commons.messages.MessageResources;
import com.garnolor.dqc.commons.util.xml.HtmlWriter;

import java.io.StringWriter;
import java.util.Locale;

import org.junit.jupiter.api.Test;

public class FormPasswordFieldTest {

    @Test
    void passwordInputIsNamedAfterItsId() throws Exception {
        StringWriter out = new StringWriter();
        HtmlWriter writer = new HtmlWriter(out);
        new FormPasswordField("secret", null).render(writer,
                new DefaultRenderingContext(null, new MessageResources(Locale.ENGLISH, new IMessageResourcesProvider[0]), "/"));
        // Flushes the writer so its buffered output reaches the StringWriter before the check.
        writer.flush();
        assertTrue(out.toString().contains("name=\"secret\""), out.toString());
    }
}
