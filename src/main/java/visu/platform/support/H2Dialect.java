/*
 * Hibernate H2 dialect that also maps JDBC BOOLEAN columns to Hibernate's boolean type.
 */
package visu.platform.support;

import java.sql.Types;

import org.hibernate.Hibernate;

public class H2Dialect extends org.hibernate.dialect.H2Dialect {

  public H2Dialect() {
    super();
    registerHibernateType(Types.BOOLEAN, Hibernate.BOOLEAN.getName());
  }
}
