/*
 * Holds the string literals that the page elements use as HTML tag names, attribute names,
 * attribute values and CSS class names, so rendering code such as JQueryFormDialog and JsTree
 * writes IHtmlConstants.TAG_SECTION or ATT_ID instead of repeating raw strings. Every field is a
 * compile-time String constant, so javac copies its value into each class that reads it, and
 * changing a value here requires recompiling those classes. Several names share one literal, so
 * distinct names do not always produce distinct markup.
 */
package com.garnolor.dqc.web.page.elements;

/**
 * Definition of constants for HTML generation.
 */
public interface IHtmlConstants {

    // forms
    public static final String TRANSMIT_TYPE_GET = "get";
    /**
     * TRANSMIT_TYPE_GET above and this value go into the attribute named by
     * ATT_FORM_TRANSMIT_TYPE, producing method="post" or method="get".
     */
    public static final String TRANSMIT_TYPE_POST = "post";
    /**
     * The TARGET_ values are the reserved browsing-context names accepted by a target attribute
     * (ATT_LINK_TARGET or ATT_FORM_TARGET); the leading underscore is what separates them from the
     * name of a frame or window.
     */
    public static final String TARGET_BLANK = "_blank";
    public static final String TARGET_TOP = "_top";
    public static final String TARGET_SELF = "_self";
    public static final String TARGET_PARENT = "_parent";
    /**
     * Values for the form enctype attribute: URL encoding is the HTML default, and the multipart
     * type below is the one a form needs to upload files.
     */
    public static final String ENC_TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String ENC_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";

    // common
    public static final String TAG_INTERNAL_DIV = "div";
    /**
     * Same literal as TAG_INTERNAL_DIV, so both names emit a div; JQueryFormDialog and JsTree use
     * this one for their wrapping element.
     */
    public static final String TAG_SECTION = "div";
    public static final String TAG_INLINE_SECTION = "span";
    public static final String TAG_LINK = "a";
    public static final String TAG_LINE_BREAK = "br";

    // text
    public static final String TAG_PARAGRAPH = "p";

    // form
    public static final String TAG_FORM = "form";
    /**
     * One input tag serves text, password, hidden and button fields; the variant is chosen by
     * ATT_FORM_INPUT_TYPE with one of the ATTVAL_ type values below.
     */
    public static final String TAG_FORM_INPUT = "input";
    public static final String TAG_FORM_OPTION = "option";
    public static final String TAG_FORM_TEXTAREA = "textarea";
    public static final String TAG_FORM_LABEL = "label";
    /**
     * A combo box is an HTML select, and its entries use TAG_FORM_COMBO_ITEM, which holds the same
     * option literal as TAG_FORM_OPTION.
     */
    public static final String TAG_FORM_COMBO = "select";
    public static final String TAG_FORM_COMBO_ITEM = "option";
    public static final String TAG_FORM_RADIO = "radio";
    public static final String TAG_FORM_CHECKBOX = "checkbox";

    // table
    public static final String TAG_TABLE = "table";
    /**
     * No constant names thead, tbody or tfoot, so header, footer and body rows all share the tr
     * literal; CSS_TABLE_HEAD_TR and CSS_TABLE_FOOT_TR are class names available to tell the rows
     * apart.
     */
    public static final String TAG_TABLE_HDR_ROW = "tr";
    public static final String TAG_TABLE_HDR_CELL = "th";
    public static final String TAG_TABLE_FOOTER_ROW = "tr";
    public static final String TAG_TABLE_FOOTER_CELL = "td";
    public static final String TAG_TABLE_ROW = "tr";
    public static final String TAG_TABLE_CELL = "td";

    // text formatting
    public static final String TAG_STYLED_TEXT = "span";
    public static final String TAG_INDENT_LIST = "ul";
    public static final String TAG_INDENT_ITEM = "li";


    // css
    public static final String ATT_CSS_CLASS_NAME = "class";
    /**
     * Holds inline declarations in a style attribute, as opposed to ATT_CSS_CLASS_NAME, which
     * names stylesheet classes.
     */
    public static final String ATT_LOCAL_CSS_STYLE = "style";

    public static final String ATT_ID = "id";
    /**
     * Destination of an anchor written with TAG_LINK.
     */
    public static final String ATT_LINK_TO = "href";
    public static final String ATT_LINK_TARGET = "target";
    public static final String ATT_NAME = "name";
    public static final String ATT_ACTION = "action";

    /**
     * A prefix rather than an attribute name: it ends with a dot, so appending an identifier x
     * gives action.x.
     */
    public static final String ATT_FORM_ACTION_ID_PREFIX = "action.";
    /**
     * Same literal as ATT_ACTION above.
     */
    public static final String ATT_FORM_ACTION = "action";
    public static final String ATT_FORM_TRANSMIT_TYPE = "method";
    public static final String ATT_FORM_ENC_TYPE = "enctype";
    public static final String ATT_FORM_TARGET = "target";

    public static final String ATT_FORM_INPUT_TYPE = "type";
    public static final String ATT_FORM_INPUT_VALUE = "value";
    /**
     * readonly, selected and checked are HTML boolean attributes that take effect whenever they
     * are present.
     */
    public static final String ATT_FORM_INPUT_READONLY = "readonly";
    public static final String ATT_FORM_INPUT_FOR = "for";
    /**
     * Textarea size is counted in character columns (cols) and text lines (rows), not pixels; wrap
     * takes one of the ATTVAL_WORDWRAP_ values.
     */
    public static final String ATT_FORM_INPUT_TEXTAREA_WIDTH = "cols";
    public static final String ATT_FORM_INPUT_TEXTAREA_HEIGHT = "rows";
    public static final String ATT_FORM_INPUT_TEXTAREA_WORDWRAP = "wrap";

    public static final String ATT_FORM_INPUT_TEXT_SIZE = "size";
    /**
     * size is the visible width in characters; maxlength is the most characters the browser lets
     * the user enter.
     */
    public static final String ATT_FORM_INPUT_TEXT_MAXCHARS = "maxlength";

    public static final String ATT_FORM_INPUT_COMBO_ITEM_SELECTED = "selected";

    /**
     * Radio buttons form a group by sharing one name attribute, which is why the group constant is
     * the name literal and the choice itself travels in value.
     */
    public static final String ATT_FORM_INPUT_RADIO_GROUP = "name";
    public static final String ATT_FORM_INPUT_RADIO_LABEL = "value";
    public static final String ATT_FORM_INPUT_RADIO_SELECTED = "checked";

    /**
     * Same name literal as the radio group; for a checkbox it is the key under which the field is
     * submitted.
     */
    public static final String ATT_FORM_INPUT_CHECK_LABEL = "name";
    public static final String ATT_FORM_INPUT_CHECK_SELECTED = "checked";

    public static final String ATT_TABLE_COLSPAN = "colspan";
    public static final String ATT_FORM_INPUT_HIDDEN_VALUE = "value";

    // attribute values
    public static final String ATTVAL_VALUE_TRUE = "true";
    /**
     * ATTVAL_VALUE_TRUE above and this value are plain strings, written as given.
     */
    public static final String ATTVAL_VALUE_FALSE = "false";

    /**
     * Type values for button inputs: submit sends the enclosing form, reset restores its initial
     * values, and button has no default action.
     */
    public static final String ATTVAL_FORM_BUTTON_SUBMIT = "submit";
    public static final String ATTVAL_FORM_BUTTON_RESET = "reset";
    public static final String ATTVAL_FORM_BUTTON_GENERIC = "button";

    /**
     * Input type values: a password field masks typed characters, and a hidden field is sent with
     * the form but not shown.
     */
    public static final String ATTVAL_FORM_INPUT_TYPE_TEXT = "text";
    public static final String ATTVAL_FORM_INPUT_TYPE_PASSWORD = "password";
    public static final String ATTVAL_FORM_INPUT_TYPE_HIDDEN = "hidden";

    /**
     * Same literal as CSS_ACTION_NAME further down.
     */
    public static final String ATTVAL_FORM_ACTION_NAME = "actionName";

    public static final String ATTVAL_WORDWRAP_SOFT = "soft";
    public static final String ATTVAL_WORDWRAP_HARD = "hard";
    public static final String ATTVAL_WORDWRAP_OFF = "off";

    // predefined CSS names
    public static final String CSS_TABLE_HEAD_TR = "head";
    public static final String CSS_TABLE_FOOT_TR = "foot";

    /**
     * From CSS_TABLE_HEAD_TR down to CSS_WARNING_TEXT the values are class names meant for the
     * attribute named by ATT_CSS_CLASS_NAME.
     */
    public static final String CSS_SECTION = "section";
    public static final String CSS_ACTION_TABLE = "actionTable";

    public static final String CSS_SECTION_HEADER = "sectionHeader";
    public static final String CSS_SECTION_DESCRIPTION = "sectionDescription";
    public static final String CSS_SECTION_BODY = "sectionBody";

    public static final String CSS_MENU_SECTION = "menuSection";
    public static final String CSS_MENU_LINK_GROUP = "menuLinkGroup";
    public static final String CSS_MENU_LINK_ITEM = "menuLinkItem";
    public static final String CSS_MENU_SUB = "menuSub";

    public static final String CSS_BCRUMB_SECTION = "bCrumb";
    public static final String CSS_BCRUMB_LABEL = "bCrumbLabel";
    public static final String CSS_BCRUMB_PART = "bCrumbPart";

    public static final String CSS_ERR_MSG_PAGE = "errMsgPage";
    public static final String CSS_ERR_MSG_HEADER = "errMsgHead";
    public static final String CSS_ERR_MSG_DESCRIPTION = "errMsgDesc";
    public static final String CSS_ERR_MSG_BODY = "errMsgBody";

    public static final String CSS_FORM_TEXT_FIELD = "formTextField";
    public static final String CSS_FORM_PASSWD_FIELD = "formPsswdField";
    public static final String CSS_FORM_TEXT_AREA = "formTextArea";
    public static final String CSS_FORM_LABEL = "formLabel";
    public static final String CSS_FORM_COMBO = "formCombo";
    public static final String CSS_FORM_RADIO = "formRadio";

    public static final String CSS_TABLE_PAGE = "table";
    public static final String CSS_TABLE_FILL = "fillTable";
    /**
     * Two class names separated by a space, so an element given this value carries both the table
     * and gridTable classes.
     */
    public static final String CSS_TABLE_GRID = "table gridTable";
    public static final String CSS_HIGHLIGHTED_ROW = "highlightedData";
    public static final String CSS_OVERFLOW_SCROLL = "overflowScroll";
    public static final String CSS_WIDTH_NUMBERING = "widthNumbering";
    public static final String CSS_WIDTH_NARROW = "widthNarrow";

    public static final String CSS_ACTION_LINK = "actionLink";
    public static final String CSS_ACTION_NAME = "actionName";
    public static final String CSS_ACTION_DESCRIPTION = "actionDescription";

    public static final String CSS_FORM_STEP_ACTION = "stepAction";
    public static final String CSS_BTN_SUBMIT_STEP_ACTION = "stepActionSubmitBtn";

    public static final String CSS_ERROR_LABEL = "errorLabel";
    public static final String CSS_WARNING_LABEL = "warningLabel";

    public static final String CSS_ERROR_TEXT = "errorText";
    public static final String CSS_WARNING_TEXT = "warningText";

    // bean names
    public static final String BEAN_TABLE = "beanTable";

}
