/*
 * Bean form of the commands configuration that `DbRepositoryCommandsBase` fills through
 * `BeanUtil`. Its nesting runs from sets to commands to variants. Array setters turn null into an
 * empty array, so none of the array getters returns null.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.io.jdbc.DbType;

public class DbRepositoryCommandsConfig {

	/**
	 * When true, `DbRepositoryCommandsBase.load` does not mark itself loaded and re-checks the
	 * file timestamp on every call.
	 */
	private boolean refreshOnRequest = false;
	private CommandsSet[] sets = new CommandsSet[0];


	public boolean isRefreshOnRequest() {
		return refreshOnRequest;
	}

	public void setRefreshOnRequest(boolean refreshOnRequest) {
		this.refreshOnRequest = refreshOnRequest;
	}

	public CommandsSet[] getSets() {
		return sets;
	}

	public void setSets(CommandsSet[] sets) {
		this.sets = sets == null ? new CommandsSet[0] : sets;
	}


	public static class CommandsSet {
		/**
		 * A null type marks a generic set, used for every database type after the sets for that
		 * specific type.
		 */
		private DbType dbType = null;
		private Command[] commands = new Command[0];

		public DbType getDbType() {
			return dbType;
		}

		public void setDbType(DbType dbType) {
			this.dbType = dbType;
		}

		public Command[] getCommands() {
			return commands;
		}

		public void setCommands(Command[] commands) {
			this.commands = commands == null ? new Command[0] : commands;
		}

	}


	public static class Command {
		private String id = null;
		private CommandVariant[] variants = new CommandVariant[0];

		public Command() {
			// NOP
		}

		/**
		 * Builds a default command: the id is the enum's `toString`, with one variant that has no
		 * condition.
		 */
		public Command(Enum id, String template) {
			this.id = id.toString();
			variants = new CommandVariant[] { new CommandVariant(template) };
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public CommandVariant[] getVariants() {
			return variants;
		}

		public void setVariants(CommandVariant[] versions) {
			variants = versions == null ? new CommandVariant[0] : versions;
		}
	}


	public static class CommandVariant {
		/**
		 * A null or blank condition makes the variant match unconditionally.
		 */
		private String condition = null;
		private String template = null;

		public CommandVariant() {
			// NOP
		}

		private CommandVariant(String template) {
			this.template = template;
		}

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}
	}

}
