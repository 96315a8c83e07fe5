// Stand-in for the maker's framework interface
// com.techstar.framework.components.cdmp.resource.database.DatabaseMetaInterface: SQL dialect pieces
// of one database type.
package com.techstar.framework.components.cdmp.resource.database;

public interface DatabaseMetaInterface {
	/**
	 * An SQL expression that renders the year of a date column as a 4-character string, e.g. "2015".
	 */
	String toCharSql_yearOfField(String fieldName);
}
