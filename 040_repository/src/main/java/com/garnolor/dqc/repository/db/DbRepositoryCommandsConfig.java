package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.io.jdbc.DbType;

/**
 * Typy commands pro disquico repository na strane laderu.
 */
public class DbRepositoryCommandsConfig {

    /**
     * priznak znovunacteni XML pri kazdem pozadavku na jeho nacteni;
     * implicitne false
     */
    private boolean refreshOnRequest = false;
    /**
     * Never null, because the setter maps null to an empty array.
     */
    private CommandsSet[] sets = new CommandsSet[0];

    /**
     * Flag to reload the commands definition file when its modification date changes.
     *
     * @return flag to reload the commands definition file
     */
    public boolean isRefreshOnRequest() {
        return this.refreshOnRequest;
    }

    /**
     * Flag to reload the commands definition file when its modification date changes.
     *
     * @param refreshOnRequest flag to reload the commands definition file
     */
    public void setRefreshOnRequest(boolean refreshOnRequest) {
        this.refreshOnRequest = refreshOnRequest;
    }

    /**
     * The an array of command sets configured for different DB types.
     *
     * @return an array, never <code>null</code>
     */
    public CommandsSet[] getSets() {
        return this.sets;
    }

    /**
     * The an array of command sets configured for different DB types.
     *
     * @param sets the an array of command sets configured for different DB types
     */
    public void setSets(CommandsSet[] sets) {
        // Null becomes an empty array, so callers can iterate without a check.
        this.sets = sets == null ? new CommandsSet[0] : sets;
    }

    /**
     * Command set configured for one DB type.
     */
    public static class CommandsSet {

        private DbType dbType;
        private Command[] commands;

        public CommandsSet() {
            super();
            // A null DB type makes the set apply to every database, ranked after the type-specific
            // sets.
            this.dbType = null;
            this.commands = new Command[0];
        }

        /**
         * DB type the command should be used for.
         *
         * @return DB type the command should be used for
         */
        public DbType getDbType() {
            return this.dbType;
        }

        /**
         * DB type the command should be used for.
         *
         * @param dbType DB type the command should be used for
         */
        public void setDbType(DbType dbType) {
            this.dbType = dbType;
        }

        /**
         * The list of individual commands.
         *
         * @return an array, never <code>null</code>
         */
        public Command[] getCommands() {
            return this.commands;
        }

        /**
         * The list of individual commands.
         *
         * @param commands an array or <code>null</code>
         */
        public void setCommands(Command[] commands) {
            // Null becomes an empty array.
            this.commands = commands == null ? new Command[0] : commands;
        }
    }

    /**
     * Definition of a command; possibly with several variants.
     */
    public static class Command {

        private String id;
        private CommandVariant[] variants;

        public Command() {
            super();
            this.id = null;
            this.variants = new CommandVariant[0];
        }

        /**
         * Builds a command with one unconditional variant; the id is the enum constant's toString.
         */
        public Command(Enum id, String template) {
            super();
            this.id = id.toString();
            this.variants = new CommandVariant[]{new CommandVariant(template)};
        }

        /**
         * Command identifier.
         *
         * @return command identifier
         */
        public String getId() {
            return this.id;
        }

        /**
         * Command identifier.
         *
         * @param id command identifier
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * The ordered list of command variants. The first variant without a condition or with its condition evaluated to <code>true</code> is used.
         *
         * @return ordered list of command variants
         */
        public CommandVariant[] getVariants() {
            return this.variants;
        }

        /**
         * The ordered list of command variants. The first variant without a condition or with its condition evaluated to <code>true</code> is used.
         *
         * @param versions ordered list of command variants
         */
        public void setVariants(CommandVariant[] versions) {
            // Null becomes an empty array; a command with no variants never matches, so lookup
            // falls through to lower-priority sets.
            this.variants = versions == null ? new CommandVariant[0] : versions;
        }
    }

    /**
     * Specific variant of a repository command; its condition is evaluated over the counters.
     */
    public static class CommandVariant {

        private String name;
        private String condition;
        private String template;

        public CommandVariant() {
            super();
            this.name = null;
            this.condition = null;
            this.template = null;
        }

        private CommandVariant(String template) {
            super();
            // Used for the built-in commands so log messages name them as defaults rather than
            // printing the template.
            this.name = "<default>";
            this.template = template;
        }

        /**
         * Variant name is a logging message attribute.
         *
         * @return variant name
         */
        public String getName() {
            return this.name;
        }

        /**
         * Variant name is a logging message attribute.
         *
         * @param name variant name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Variant is used if its condition is evaluated to {@link Boolean#TRUE}.<br>
         * If omitted, the variant is used unconditionally.
         *
         * @return condition expression
         */
        public String getCondition() {
            return this.condition;
        }

        /**
         * Variant is used if its condition is evaluated to {@link Boolean#TRUE}.<br>
         * If omitted, the variant is used unconditionally.
         *
         * @param condition condition expression
         */
        public void setCondition(String condition) {
            this.condition = condition;
        }

        /**
         * Command template completed with runtime parameters on a query.
         *
         * @return command template
         */
        public String getTemplate() {
            return this.template;
        }

        /**
         * Command template completed with runtime parameters on a query.
         *
         * @param template command template
         */
        public void setTemplate(String template) {
            this.template = template;
        }
    }
}
