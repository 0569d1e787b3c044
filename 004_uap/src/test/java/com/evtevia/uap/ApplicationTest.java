/*
 * Boots the whole Spring Boot context once and checks how the joined configuration turns out. It
 * checks which transaction manager and adapter beans exist, which property source supplies the
 * settings, and which values are copied into JVM system properties. The last test checks that the
 * JPA factory really commits and rolls back. All four tests share that one context, so their
 * assertions describe a single startup.
 */
package com.evtevia.uap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.client.RestTemplate;

import com.evtevia.uap.adapter.listener.EDASConfigContextRefresher;

/** The application as it starts, with 006, 007 and 008 joined. */
@RunWith(SpringRunner.class)
@SpringBootTest
public class ApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private ConfigurableEnvironment environment;

    @Autowired
    private EntityManagerFactory entityManagerFactory;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Test
    public void startsWithTheJoinedBeans() {
        // A JpaTransactionManager means the transactions in the storage test run through the JPA
        // factory autowired above.
        assertTrue(transactionManager instanceof JpaTransactionManager);
        assertNotNull(context.getBean(EDASConfigContextRefresher.class));
        assertNotNull(context.getBean(RestTemplate.class));
    }

    @Test
    public void configurationsAreMergedOverApplicationProperties() {
        // The value is read from the application.properties source itself rather than from the
        // merged environment, to show that this file still carries the Hibernate
        // auto-configuration exclude.
        String exclude = (String) environment.getPropertySources()
                .get("applicationConfig: [classpath:/application.properties]")
                .getProperty("spring.autoconfigure.exclude");
        assertEquals("org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration", exclude);
        assertEquals("uap-application", environment.getProperty("spring.application.name"));
        // With that exclusion, the test also expects no jpaVendorAdapter bean in the context.
        assertFalse(context.containsBean("jpaVendorAdapter"));
    }

    @Test
    public void edasSettingsBecomeSystemProperties() {
        // These values are read with System.getProperty, not from the Spring environment, so
        // startup must have copied them into the JVM before this runs.
        assertEquals("8080", System.getProperty("vipserver.server.port"));
        assertEquals("8080", System.getProperty("address.server.port"));
        assertEquals("8080", System.getProperty("vipserver.client.port"));
        assertEquals("127.0.0.1", System.getProperty("address.server.domain"));
        // pandora.location is expected to equal the JVM temp directory, whatever that is on the
        // machine.
        assertEquals(System.getProperty("java.io.tmpdir"), System.getProperty("pandora.location"));
        assertEquals("uap-application", environment.getProperty("vipserver.register.doms"));
    }

    @Test
    public void entityManagerFactoryStoresAndRollsBack() {
        // A shared EntityManager joins whatever transaction the TransactionTemplate opens, so each
        // execute below is its own unit of work on one proxy.
        EntityManager em = SharedEntityManagerCreator.createSharedEntityManager(entityManagerFactory);
        TransactionTemplate tx = new TransactionTemplate(transactionManager);
        // "if not exists" lets the statement run again against a database that already holds the
        // table.
        tx.execute(s -> em.createNativeQuery(
                "create table if not exists TestRecord (id bigint primary key, name varchar(50))").executeUpdate());
        // Row 1 commits when this callback returns normally.
        tx.execute(s -> {
            TestRecord record = new TestRecord();
            record.id = 1L;
            record.name = "kept";
            em.persist(record);
            return null;
        });
        try {
            tx.execute(s -> {
                TestRecord record = new TestRecord();
                record.id = 2L;
                em.persist(record);
                // flush sends the insert to the database before the throw. A missing row 2
                // afterwards therefore proves that executed SQL was rolled back, not merely an
                // unflushed persistence context discarded.
                em.flush();
                throw new IllegalStateException("roll back");
            });
            fail();
        } catch (IllegalStateException e) {
            // rolled back
        }
        // Row 1 from the committed transaction survives while row 2 is gone.
        assertEquals("kept", em.find(TestRecord.class, 1L).name);
        assertNull(em.find(TestRecord.class, 2L));
    }
}
