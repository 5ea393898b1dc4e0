/*
 * Builds a command-line help text: callers set a usage line, a description and an options label,
 * add options and categorized commands, then call render to get the whole text as one string.
 * render passes each piece to the nested Renderer, which places text at fixed columns, wraps it at
 * 76 characters with a hanging indent, and writes finished lines to a StringWriter. Commands are
 * collected per category in CommandGroup. Groups keep the order in which each category was first
 * seen, and commands are sorted by name only at render time. All state lives in the formatter's
 * fields, so entries added after a render are included in the next one.
 */
package com.garnolor.dqc.commons.bin;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Ultility for rendering formatted usage text
 *
 */
public class CommandUsageFormater {
    /**
     * Wrap width: text is broken at whitespace so lines end at or before this column when a break
     * point exists, while a single word longer than the room left still overflows.
     */
    private static final int MAX_COLUMN = 76;
    private static final int DESCRIPTION_COL = 2;
    private static final int OPTIONS_LABEL_COL = 2;
    private static final int OPTIONS_NAME_COL = 4;
    private static final int OPTIONS_DESCRIPTION_COL = 20;
    private static final int COMMAND_GROUP_COL = 2;
    private static final int COMMAND_NAME_COL = 4;
    private static final int COMMAND_DESCRIPTION_COL = 20;

    private String usageLine;
    private String description;
    private String optionsLabel;
    /**
     * Each entry is {name, description}, rendered in insertion order.
     */
    private List<String[]> options = new ArrayList<String[]>();
    /**
     * findCommandGroup keeps category names unique in this list.
     */
    private List<CommandGroup> commandGroups = new ArrayList<CommandGroup>();

    /**
     * Output order is usage line, description, options, then command groups in the order their
     * categories were first added. The options label, when set, is written even when no option
     * was added.
     */
    public String render() {
        StringWriter writer = new StringWriter();
        Renderer r = new Renderer(writer, MAX_COLUMN);
        if (usageLine != null) {
            r.writeln(usageLine);
        }
        if (description != null) {
            r.writeln(description, DESCRIPTION_COL);
        }
        if (optionsLabel != null) {
            r.writeln(optionsLabel, OPTIONS_LABEL_COL);
        }
        for (String[] opt : options) {
            r.write(opt[0], OPTIONS_NAME_COL);
            r.writeln(opt[1], OPTIONS_DESCRIPTION_COL);
        }
        for (CommandGroup group : commandGroups) {
            // The group heading is the category name followed by a colon.
            r.writeln(group.getName() + ":", COMMAND_GROUP_COL);

            // Sorting a copy leaves the group's stored order untouched. Names are compared with
            // compareTo, so they must not be null.
            List<String[]> commands = new ArrayList<String[]>(group.getCommands());
            Collections.sort(commands, new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    return o1[0].compareTo(o2[0]);
                }
            });

            for (String[] cmd : commands) {
                String command = cmd[0];
                // A null hint leaves the name alone. Otherwise, name "get" with hint "<key>"
                // renders as "get <key>", and that whole string decides whether the description
                // fits on the same line.
                if (cmd[1] != null) {
                    command += " " + cmd[1];
                }
                r.write(command, COMMAND_NAME_COL);
                r.writeln(cmd[2], COMMAND_DESCRIPTION_COL);
            }
        }
        r.close();
        return writer.toString();
    }

    public void setUsageLine(String usageLine) {
        this.usageLine = usageLine;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOptionsLabel(String label) {
        this.optionsLabel = label;
    }

    public void addOption(String option, String description) {
        options.add(new String[]{option, description});
    }

    /**
     * The category must be non-null because it is the receiver of equals in findCommandGroup. The
     * first command of a new category creates its group.
     */
    public void addCommand(String name, String argumentHint, String usage, String category) {
        CommandGroup group = findCommandGroup(category);
        group.addCommand(name, argumentHint, usage);
    }

    /**
     * Linear search by exact name. When nothing matches, a new group is appended, so this method
     * never returns null.
     */
    private CommandGroup findCommandGroup(String category) {
        for (CommandGroup group : commandGroups) {
            if (category.equals(group.getName())) {
                return group;
            }
        }

        CommandGroup group = new CommandGroup(category);
        commandGroups.add(group);
        return group;
    }

    private static class CommandGroup {
        private final String name;
        private List<String[]> commands = new ArrayList<String[]>();

        public CommandGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<String[]> getCommands() {
            return commands;
        }

        public void addCommand(String name, String argumentHint, String usage) {
            commands.add(new String[]{name, argumentHint, usage});
        }
    }

    /**
     * Poorman's text formater
     */
    private static class Renderer {
        private final StringWriter out;
        private final int maxColumn;
        /**
         * Holds the line being built. Nothing reaches the writer until flush, which empties this
         * buffer.
         */
        private StringBuilder currentLine = new StringBuilder();

        public Renderer(StringWriter writer, int maxColumn) {
            out = writer;
            this.maxColumn = maxColumn;
        }

        /**
         * flush(true) always writes a newline, so when the last call was a writeln the output ends
         * with an empty line.
         */
        public void close() {
            flush(true);
        }

        public void write(String text, int startColumn) {
            write(text, startColumn, true);
        }

        /**
         * Splits on newlines and trims each piece. StringTokenizer skips empty tokens, so blank
         * lines in the input vanish. Every piece but the last ends its line, and the last stays
         * open so that a following writeln can continue it, as render does with option and command
         * names.
         */
        public void write(String text, int startColumn, boolean indentBeforeStart) {
            StringTokenizer st = new StringTokenizer(text, "\n");
            while (st.hasMoreTokens()) {
                String line = st.nextToken().trim();
                append(line, startColumn, indentBeforeStart, st.hasMoreTokens());
            }
        }

        public void writeln(String text) {
            writeln(text, 0, false);
        }

        private void writeln(String text, int startColumn) {
            write(text, startColumn, true);
        }

        /**
         * Writes the text and then always ends the line, even when the text was empty.
         */
        private void writeln(String text, int startColumn, boolean indentBeforeStart) {
            write(text, startColumn, indentBeforeStart);
            flush(true);
        }

        /**
         * The newline is written even when the buffer is empty, so callers can end a line
         * unconditionally.
         */
        private void flush(boolean appendNewLine) {
            if (currentLine.length() > 0) {
                out.append(currentLine);
                currentLine.setLength(0);
            }
            if (appendNewLine) {
                out.write('\n');
            }
        }

        private void append(String text, int startColumn, boolean indentBeforeStart, boolean newLine) {
            // Starts a new line when the buffer already reaches the target column, since the text
            // cannot begin there on this line. Column 0 means the text must begin a line of its
            // own.
            if (startColumn > 0 && currentLine.length() > startColumn - 1) {
                flush(true);
            } else if (startColumn == 0 && currentLine.length() > 0) {
                flush(true);
            }
            indent(currentLine, startColumn);
            // Wraps while the text is longer than the room left. For example, at column 20 with
            // width 76 there are 56 characters of room.
            while (text.length() > maxColumn - currentLine.length()) {
                int spaceIndex = -1;
                int lim = maxColumn - currentLine.length();
                // Records the start of the last whitespace run within the room. If there is none,
                // the scan goes on to the first run after it, so an overlong word is placed whole.
                for (int i = 1; i <= lim || spaceIndex < 0 && i < text.length(); ++i) {
                    if (Character.isSpaceChar(text.charAt(i)) && (i == 0 || !Character.isSpaceChar(text.charAt(i - 1)))) {
                        spaceIndex = i;
                    }
                }
                if (spaceIndex < 0) {
                    spaceIndex = text.length();
                }
                int restIndex = spaceIndex;
                // Skips the whole run of spaces so the next line does not start with them.
                while (restIndex < text.length() && Character.isSpaceChar(text.charAt(restIndex))) {
                    ++restIndex;
                }
                currentLine.append(text.substring(0, spaceIndex));
                text = text.substring(restIndex);
                // Continuation lines are indented back to startColumn, giving the hanging indent
                // under descriptions.
                if (text.length() > 0) {
                    flush(true);
                    indent(currentLine, startColumn);
                } else if (currentLine.length() >= maxColumn) {
                    flush(true);
                }
            }
            if (text.length() > 0) {
                currentLine.append(text);
            }
            // newLine is set for every tokenized piece except the last.
            if (newLine) {
                flush(true);
            }
        }

        private void indent(StringBuilder sb, int column) {
            while (sb.length() < column) {
                sb.append(' ');
            }
        }
    }
}
