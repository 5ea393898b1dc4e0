/*
 * Stand-in for the maker's metadata platform client (metadata server), which cannot be had.
 * It reads the GraphQL documents and node filters the in-memory store answers.
 */
package com.garnolor.one.client;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the text of GraphQL query documents and of node filters: names (also with a leading $), string and number
 * literals and punctuation. Commas only separate, as in GraphQL. Syntax errors are IllegalArgumentExceptions.
 */
class QueryParser {

    /**
     * A selected field with its arguments (plain values: String, BigDecimal, Boolean, null, List, Map; enum values
     * as their names) and its own selection, empty for leaf fields.
     */
    record Field(String name, Map<String, Object> arguments, List<Field> selection) {
    }

    /**
     * A condition of a node filter.
     */
    interface Condition {
    }

    /**
     * Holds when the operand ({@code $id} or a property name) equals one of the values.
     */
    record Comparison(String operand, List<Object> values) implements Condition {
    }

    /**
     * Holds when the node has a parent node for which all the conditions hold.
     */
    record ParentCondition(List<Condition> conditions) implements Condition {
    }

    private final String text;
    private int pos;

    private QueryParser(String text) {
        this.text = text;
    }

    /**
     * Reads {@code [query] { field(arg: value ...) { ... } ... }}; other operations are refused.
     *
     * @return the top-level fields
     */
    static List<Field> parseDocument(String text) {
        QueryParser p = new QueryParser(text);
        if (!p.peek("{")) {
            String operation = p.name();
            if (!"query".equals(operation)) {
                throw new IllegalArgumentException("Unsupported operation: " + operation);
            }
        }
        List<Field> fields = p.selection();
        p.expectEnd();
        return fields;
    }

    /**
     * Reads a node filter: conditions joined by {@code and}, each {@code $parent { filter }},
     * {@code operand = value} or {@code operand in (value, ...)}.
     */
    static List<Condition> parseFilter(String text) {
        QueryParser p = new QueryParser(text);
        List<Condition> conditions = p.conditions();
        p.expectEnd();
        return conditions;
    }

    private List<Field> selection() {
        expect("{");
        List<Field> fields = new ArrayList<>();
        while (!accept("}")) {
            String name = name();
            Map<String, Object> arguments = new LinkedHashMap<>();
            if (accept("(")) {
                while (!accept(")")) {
                    String argument = name();
                    expect(":");
                    arguments.put(argument, value());
                }
            }
            fields.add(new Field(name, arguments, peek("{") ? selection() : List.of()));
        }
        return fields;
    }

    private List<Condition> conditions() {
        List<Condition> conditions = new ArrayList<>();
        do {
            String operand = name();
            if ("$parent".equals(operand)) {
                expect("{");
                conditions.add(new ParentCondition(conditions()));
                expect("}");
            } else if (accept("=")) {
                conditions.add(new Comparison(operand, Collections.singletonList(value())));
            } else {
                if (!"in".equals(name())) {
                    throw error("'=' or 'in' expected");
                }
                expect("(");
                List<Object> values = new ArrayList<>();
                while (!accept(")")) {
                    values.add(value());
                }
                conditions.add(new Comparison(operand, values));
            }
        } while (acceptWord("and"));
        return conditions;
    }

    private Object value() {
        skip();
        if (pos >= text.length()) {
            throw error("Value expected");
        }
        char c = text.charAt(pos);
        if (c == '"') {
            return string();
        } else if (c == '-' || Character.isDigit(c)) {
            return number();
        } else if (accept("[")) {
            List<Object> list = new ArrayList<>();
            while (!accept("]")) {
                list.add(value());
            }
            return list;
        } else if (accept("{")) {
            Map<String, Object> object = new LinkedHashMap<>();
            while (!accept("}")) {
                String name = name();
                expect(":");
                object.put(name, value());
            }
            return object;
        }
        String name = name();
        switch (name) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                return name;
        }
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < text.length() && text.charAt(pos) != '"') {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        if (pos + 4 > text.length()) {
                            throw error("Bad escape");
                        }
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                    }
                    default -> sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        if (pos >= text.length()) {
            throw error("Unterminated string");
        }
        pos++;
        return sb.toString();
    }

    private BigDecimal number() {
        int start = pos++;
        while (pos < text.length() && "0123456789.eE+-".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        try {
            return new BigDecimal(text.substring(start, pos));
        } catch (NumberFormatException e) {
            throw error("Bad number " + text.substring(start, pos));
        }
    }

    private String name() {
        skip();
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
                || (pos == start && text.charAt(pos) == '$'))) {
            pos++;
        }
        if (pos == start || Character.isDigit(text.charAt(start))) {
            throw error("Name expected");
        }
        return text.substring(start, pos);
    }

    private boolean acceptWord(String word) {
        skip();
        int end = pos + word.length();
        if (text.startsWith(word, pos) && (end >= text.length() || !Character.isLetterOrDigit(text.charAt(end)))) {
            pos = end;
            return true;
        }
        return false;
    }

    private boolean peek(String token) {
        skip();
        return text.startsWith(token, pos);
    }

    private boolean accept(String token) {
        if (peek(token)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token)) {
            throw error("'" + token + "' expected");
        }
    }

    private void expectEnd() {
        skip();
        if (pos < text.length()) {
            throw error("End expected");
        }
    }

    private void skip() {
        while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == ',')) {
            pos++;
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + " of: " + text);
    }
}
