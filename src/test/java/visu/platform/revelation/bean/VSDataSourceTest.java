/*
 * Checks that VSDataSource objects with equal data set id and SQL count once in a HashSet, and
 * that a VSParameter is not equal to a String matching its name.
 */
package visu.platform.revelation.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import visu.platform.core.VSParameter;

/** Telling repeated data sources and parameters apart (VSDataSource, VSParameter equality). */
public class VSDataSourceTest {

	private static VSDataSource source(String sql) {
		VSDataSource source = new VSDataSource();
		source.setDataSetId("ds1");
		source.setSql(sql);
		return source;
	}

	@Test
	public void equalDataSourcesAreOneInASetAndAParameterIsNoText() {
		// Three sources, two of them alike, give a set of size 2.
		assertEquals(2, new HashSet<VSDataSource>(Arrays.asList(source("select 1"), source("select 1"), source("select 2"))).size());
		VSParameter parameter = new VSParameter();
		parameter.setName("p");
		assertFalse(parameter.equals("p"));
	}
}
