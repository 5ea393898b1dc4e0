/*
 * Produces a tree view in two separate phases. render writes a script element filled from a
 * per-instance template with the tree id, the selection listener id, the initially selected and
 * opened ids as JSON arrays, the theme and the display flags, followed by an empty div whose id is
 * sTreeId plus the tree id. Node data is sent later: processDataResponse writes the children of
 * one node straight to the response as a JSON array, and renderNode turns each node into a map
 * with data and attr plus children or state. Ids, labels and children all come from the
 * IJsTreeDataProvider.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.utils.ScriptTemplate;
import com.garnolor.dqc.web.utils.WebUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * JQuery tree view generation.
 *
 * @param <T> type of node in the model
 */
public class JsTree<T> extends AbstractPageElement {

    /**
     * Request parameter carrying a JSON data request; JsTreeHelper parses it and looks inside for
     * TREE_ID_PARAM and NODE_ID_PARAM.
     */
    public static final String TREE_DATA_REQUEST = "treeDataRequest";
    public static final String TREE_ID_PARAM = "treeId";
    public static final String NODE_ID_PARAM = "nodeId";

    private final static String TEMPL_NAME = "com/garnolor/dqc/web/page/elements/treeScript.js";

    private final String id;
    private final String selectionListenerId;
    private boolean expandAll;
    /**
     * Created per instance in the constructor, unlike the static template in JQueryFormDialog.
     */
    private ScriptTemplate scriptTemplate;
    private IJsTreeDataProvider<T> provider;
    private boolean showDots = true;
    private boolean showIcons = true;

    private String theme = "default";
    /**
     * Sets of provider ids, so adding the same node twice leaves one entry; render serializes them
     * in the set's iteration order.
     */
    private Collection<String> initiallySelected = new HashSet<String>();
    private Collection<String> initiallyOpened = new HashSet<String>();

    public JsTree(String treeId, String selectionListenerId, IJsTreeDataProvider<T> provider) {
        this.id = treeId;
        this.selectionListenerId = selectionListenerId;
        this.provider = provider;

        this.scriptTemplate = new ScriptTemplate(JsTree.class.getClassLoader(), TEMPL_NAME);
    }

    /**
     * Builds one node as nested maps for JSON output: data.title holds the localized label,
     * attr.id the provider id, and attr.rel a type chosen by isSelectable. The recursion through
     * renderChildren uses the provider field, not this parameter.
     */
    private Map<String, Object> renderNode(IJsTreeDataProvider<T> provider, T object, boolean recursive, IMessageResources res) {
        Map<String, Object> nodeElement = new HashMap<String, Object>();

        // data
        String label = WebUtils.localize(provider.getLabel(object), res);
        String id = provider.getId(object);

        Map<String, Object> dataObject = new HashMap<String, Object>();
        dataObject.put("title", label);
        nodeElement.put("data", dataObject);

        // attributes
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("id", id);
        // These two rel literals are the only values produced.
        String nodeType = provider.isSelectable(object) ? "valid_node" : "invalid_node";
        attr.put("rel", nodeType);
        nodeElement.put("attr", attr);

        // children
        List<Object> children = new ArrayList<Object>();
        // Children are rendered only when recursive; otherwise the client loads them on demand.
        if (recursive) {
            renderChildren(object, children,recursive, res);
        }
        // Cases traced: recursive with children gives a children list; recursive with no children
        // gives neither key; non-recursive with children gives state closed and no list; a
        // non-recursive leaf gives neither. In the non-recursive case getChildren is called only
        // to test for emptiness.
        if (!children.isEmpty()) {
            nodeElement.put("children", children);
        } else if (!recursive) {
            Collection<T> nodes = provider.getChildren(object);
            if (nodes != null && !nodes.isEmpty()) {
                nodeElement.put("state", "closed");
            }
        }

        return nodeElement;
    }

    /**
     * Appends one rendered map per child to the caller's list; a null child collection adds
     * nothing. With recursive true the whole subtree below element is walked.
     */
    private void renderChildren(T element, List<Object> children, boolean recursive, IMessageResources res){
        Collection<T> nodes = provider.getChildren(element);
        if (nodes != null) {
            for (T node : nodes) {
                children.add(renderNode(provider, node, recursive, res));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static String[] readKey(Map<?,?> map){
        Object o = map.get(NODE_ID_PARAM);
        String[] key = null;
        if(o != null){
            if(!(o instanceof List)){
                throw new IllegalStateException("Invalid key ID, list of values expected");
            }
            List<String> list = (List<String>) o;
            return list.toArray(new String[list.size()]);
        }
        return key;
    }

    /**
     * The children of element, not element itself, form the top-level array; a null element asks
     * the provider for the top-level nodes, as its getChildren contract describes. The content
     * type is set before the stream is obtained, and the stream is closed after writing, so
     * nothing can follow.
     */
    public void processDataResponse(IWebRequest request, T element, boolean recursive, IMessageResources res) throws IOException {
        request.setResponseHeader("Content-Type", "application/json");

        List<Object> data = new ArrayList<Object>();
        renderChildren(element, data, recursive, res);

        OutputStream out = request.getOutputStream();
        JsonBridge.write(data, out, false);
        out.flush();
        out.close();
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        Map<String, String> attrs = new HashMap<String, String>();
        // For tree id t1 the div id is sTreeIdt1, and the script receives it as the selector
        // #sTreeIdt1.
        String treeDivId = "sTreeId" + id;
        attrs.put(IHtmlConstants.ATT_ID, treeDivId);

        Map<String, String> scriptAttr = new HashMap<String, String>();

        scriptAttr.put("treeDivId", "#" + treeDivId);

        scriptAttr.put("treeId", id);
        scriptAttr.put("selectionListenerId", selectionListenerId);

        // Sent as JSON array text, for example ids a and b become ["a","b"]; empty sets give [].
        scriptAttr.put("initiallySelected", mergeValues(initiallySelected));
        scriptAttr.put("initiallyOpened", mergeValues(initiallyOpened));

        if (expandAll) {
            // The template processor inserts the value literally, leaving
            // $("#div").jstree("open_all"); in the script.
            scriptAttr.put("treeLoadedHook", "$(\"#" + treeDivId + "\").jstree(\"open_all\");");
        } else {
            scriptAttr.put("treeLoadedHook", "");
        }

        // A null theme passed to setTheme falls back to default here.
        scriptAttr.put("themeName", theme != null ? theme : "default");

        // Booleans become the strings true or false.
        scriptAttr.put("showDots", Boolean.toString(showDots));
        scriptAttr.put("showIcons", Boolean.toString(showIcons));

        Map<String, String> sParams = new HashMap<String, String>();
        sParams.put("type", "text/javascript");

        writer.startTag("script", sParams);

        writer.rawText(scriptTemplate.process(scriptAttr));

        writer.endTag("script");

        // The div is written with no content; nodes never appear in this HTML output.
        writer.startTag(IHtmlConstants.TAG_SECTION, attrs);
        writer.endTag(IHtmlConstants.TAG_SECTION);
    }

    /**
     * Gson builds the array, so quotes and other special characters inside ids are escaped as JSON
     * requires.
     */
    private String mergeValues(Collection<String> values) {
        JsonArray arr = new JsonArray();
        for (String val : values) {
            arr.add(new JsonPrimitive(val));
        }
        return arr.toString();
    }

    /**
     * Each element is stored as its provider id; these methods only add to the set and never clear
     * earlier entries.
     */
    public void setInitiallySelected(Collection<T> elements) {
        for (T el : elements) {
            setInitiallySelected(el);
        }
    }

    public void setInitiallyOpened(Collection<T> elements) {
        for (T el : elements) {
            setInitiallyOpened(el);
        }
    }

    public void setInitiallySelected(T element) {
        initiallySelected.add(provider.getId(element));
    }

    public void setInitiallyOpened(T element) {
        initiallyOpened.add(provider.getId(element));
    }

    public boolean isExpandAll() {
        return expandAll;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public void setShowDots(boolean value){
        this.showDots = value;
    }

    public void setShowIcons(boolean value){
        this.showIcons = value;
    }

    public void setTheme(String name) {
        this.theme = name;
    }
}
