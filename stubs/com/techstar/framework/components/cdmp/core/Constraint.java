// Stand-in for the maker's framework class com.techstar.framework.components.cdmp.core.Constraint:
// the column constraint given to ValueMeta when a table is created (primary key or nullable column).
package com.techstar.framework.components.cdmp.core;

public class Constraint {
	/** primary-key column: NOT NULL and part of the table's primary key */
	public static final Constraint CONSTRAINT_PK = new Constraint("PK");
	/** ordinary nullable column */
	public static final Constraint CONSTRAINT_NULL = new Constraint("NULL");

	private final String name;

	private Constraint(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
