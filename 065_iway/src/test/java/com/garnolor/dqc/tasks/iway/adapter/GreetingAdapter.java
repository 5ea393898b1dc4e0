package com.garnolor.dqc.tasks.iway.adapter;

import com.ibi.adapters.IAdapter;
import com.ibi.adapters.IAdapterMetaData;
import com.ibi.adapters.util.context.ContextImpl;
import com.ibi.common.IConfig;
import com.iwaysoftware.idom.XmlDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Test adapter: answers a request {@code <request location=".."><row><name>Ann,Bob</name></row></request>} with a
 * greeting row per comma-separated name, {@code <response><row><greeting>Hello, Ann</greeting></row>...</response>}.
 * A request without rows greets the names of the activation parameter "names"; the name "nobody" gets no row.
 * Every name received in a request row is kept in {@link #RECEIVED}.
 */
public class GreetingAdapter implements IAdapter {

    /**
     * Static, so names from every instance and every test collect here until a test clears it.
     */
    static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private String defaultNames;

    @Override
    public void init(IConfig config) {
    }

    @Override
    public void activate(Map parameters) {
        defaultNames = (String) parameters.get("names");
    }

    @Override
    public IAdapterMetaData getMetaData() {
        return () -> "greeter";
    }

    @Override
    public void process(XmlDocument in, XmlDocument out, ContextImpl context) {
        List<String> names = new ArrayList<>();
        // Every "name" element counts, wherever it sits in the request; its text is trimmed.
        NodeList rows = in.getDocument().getElementsByTagName("name");
        for (int i = 0; i < rows.getLength(); i++) {
            String name = rows.item(i).getTextContent().trim();
            RECEIVED.add(name);
            names.add(name);
        }
        // A request without name elements relies on the "names" activation parameter, since that
        // value is split below.
        if (names.isEmpty()) {
            names.add(defaultNames);
        }
        Document doc = out.getDocument();
        Element response = doc.createElement("response");
        doc.appendChild(response);
        for (String list : names) {
            // Pieces are not trimmed after splitting: "Ann, Bob" would greet "Ann" and " Bob".
            for (String name : list.split(",")) {
                // Only the exact piece "nobody" is skipped; if every piece is skipped, the
                // response is an empty "response" element.
                if (name.equals("nobody")) {
                    continue;
                }
                Element row = doc.createElement("row");
                Element greeting = doc.createElement("greeting");
                greeting.setTextContent("Hello, " + name);
                row.appendChild(greeting);
                response.appendChild(row);
            }
        }
    }

    @Override
    public void destroy() {
    }
}
