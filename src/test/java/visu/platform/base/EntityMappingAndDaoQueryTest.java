/*
 * Three checks run against the program's Spring context from ServerTestSupport. The first scans
 * two package roots for @Entity classes and requires each of them to appear in the Hibernate
 * session factory's class metadata. The second saves a template with two versioned files in one
 * transaction and reads them back through the template DAO by released or last version. The third
 * asks Hibernate for the schema update script it would run against the live database and requires
 * a set of foreign key names to be absent from it.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Entity;
import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;
import org.junit.Test;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import visu.platform.ServerTestSupport;
import visu.platform.base.dao.IReveTemplateDao;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;

/** The program's session factory maps every entity; the DAO base runs a project DAO's HQL with ? parameters. */
public class EntityMappingAndDaoQueryTest {

	@Test
	public void sessionFactoryMapsEveryEntity() throws Exception {
		SessionFactory sessionFactory = (SessionFactory) ServerTestSupport.context().getBean("sessionFactory");
		// Passing false turns off Spring's default @Component filters, so only the @Entity filter
		// added next selects classes.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(Entity.class));
		Set<String> entities = new TreeSet<String>();
		for (String base : new String[] { "visu.platform", "com.techstar.framework" }) {
			for (org.springframework.beans.factory.config.BeanDefinition definition : scanner.findCandidateComponents(base)) {
				entities.add(definition.getBeanClassName());
			}
		}
		// This guards against a scan that finds nothing, since an empty set would pass the final
		// comparison trivially.
		assertTrue(entities.contains(ReveTemplateFile.class.getName()));
		// Once every mapped class name is removed, what remains are the entities the session
		// factory does not know, and the empty-set comparison prints them on failure.
		entities.removeAll(sessionFactory.getAllClassMetadata().keySet());
		assertEquals(new TreeSet<String>(), entities);
	}

	@Test
	public void templateFileOfTheReleasedOrLastVersionIsReadWithItsTemplate() throws Exception {
		final ReveTemplate template = new ReveTemplate();
		template.setId("j9-template");
		template.setName("j9-template");
		template.setReleaseVersion(1);
		template.setLastVersion(2);
		final SessionFactory sessionFactory = (SessionFactory) ServerTestSupport.context().getBean("sessionFactory");
		// Saving inside an explicit transaction commits the template and its files before the DAO
		// reads them.
		new TransactionTemplate((PlatformTransactionManager) ServerTestSupport.context().getBean("transactionManager"))
				.execute(new TransactionCallbackWithoutResult() {
					protected void doInTransactionWithoutResult(TransactionStatus status) {
						HibernateTemplate hibernate = new HibernateTemplate(sessionFactory);
						hibernate.save(template);
						for (int version = 1; version <= 2; version++) {
							ReveTemplateFile file = new ReveTemplateFile();
							file.setId("j9-template-file" + version);
							file.setVersion(version);
							file.setMessage("j9-v" + version);
							file.setReveTemplate(template);
							hibernate.save(file);
						}
					}
				});
		IReveTemplateDao dao = (IReveTemplateDao) ServerTestSupport.context().getBean("iReveTemplateDao");

		// With true, the file whose version matches releaseVersion 1 is expected, so its message
		// is j9-v1. With false, lastVersion 2 selects j9-v2.
		ReveTemplateFile released = dao.getRelVersFileOrLastVersFile(template.getId(), true);
		assertEquals("j9-v1", released.getMessage());
		assertEquals("j9-template", released.getReveTemplate().getName());
		// the template's files were not fetched, so the copy carries none
		assertNull(released.getReveTemplate().getFiles());
		assertEquals("j9-v2", dao.getRelVersFileOrLastVersFile(template.getId(), false).getMessage());
		// An unknown template id yields null rather than an exception.
		assertNull(dao.getRelVersFileOrLastVersFile("j9-no-template", true));
	}

	/** The given deletes leave rows that these keys would refuse, so the schema update of a restart must not add them. */
	@Test
	public void schemaUpdateAddsNoForeignKeyThatTheGivenDeletesBreak() throws Exception {
		// The & prefix asks Spring for the factory bean itself rather than the SessionFactory it
		// produces, because getConfiguration is only on the factory bean.
		LocalSessionFactoryBean factory = (LocalSessionFactoryBean) ServerTestSupport.context().getBean("&sessionFactory");
		Dialect dialect = ((SessionFactoryImplementor) factory.getObject()).getDialect();
		Connection connection = ((DataSource) ServerTestSupport.context().getBean("datasource")).getConnection();
		try {
			// The script's statements are joined into one string and upper-cased so each key name
			// matches whatever case the dialect emits.
			String update = Arrays.toString(factory.getConfiguration().generateSchemaUpdateScript(dialect,
					new DatabaseMetadata(connection, dialect))).toUpperCase();
			for (String key : new String[] { "FKC5D95CACD4635CA0", "FKFBD33B69F50BE4D", "FK709D58CB6C42B0D2",
					"FK19A1738145D7E1CC", "FK3C3495A9F50BE4D", "FK7CDE93FB18A51CF4", "FK19A17381C7D01429" }) {
				assertFalse(key, update.contains(key));
			}
		} finally {
			// The connection comes straight from the data source, so it is closed here even when
			// an assertion fails.
			connection.close();
		}
	}
}
