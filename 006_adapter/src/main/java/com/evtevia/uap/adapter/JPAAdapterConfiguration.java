/*
 * Builds the JPA setup by hand when the class
 * org.springframework.data.jpa.repository.support.QueryHints is not on the classpath: a
 * Hibernate-backed entity manager factory on the injected DataSource, and a JPA transaction
 * manager on top of it. The entity packages come from the static
 * UpgradeApplicationListener.SCAN_PACKAGE, which that listener's constructor fills in, so it
 * should run before this factory is created.
 */
package com.evtevia.uap.adapter;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ConditionalOnMissingClass("org.springframework.data.jpa.repository.support.QueryHints")
@EnableTransactionManagement
public class JPAAdapterConfiguration {
	@Autowired
	private Environment env;

	/**
	 * Declare the JPA entity manager factory.
	 */
	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {

		HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
		LocalContainerEntityManagerFactoryBean entityManagerFactory = new LocalContainerEntityManagerFactoryBean();
		entityManagerFactory.setJpaVendorAdapter(vendorAdapter);

		Map<String, String> hibernateProp = new HashMap<String, String>();
		String driverClassName = env.getProperty("spring.datasource.driver-class-name");
		// Requires spring.datasource.driver-class-name to be set, because getProperty returns null
		// for a missing key. For example, a driver name containing "mysql" selects MySQLDialect. A
		// driver name containing neither "mysql" nor "oracle" leaves the map empty, so no dialect
		// property is passed.
		if (driverClassName.contains("mysql")) {
			hibernateProp.put("hibernate.dialect", "org.hibernate.dialect.MySQLDialect");
		} else if (driverClassName.contains("oracle")) {
			hibernateProp.put("hibernate.dialect", "org.hibernate.dialect.OracleDialect");
		}

		entityManagerFactory.setJpaPropertyMap(hibernateProp);

		// Scans the package stored by UpgradeApplicationListener, which by default is the main
		// application class's package.
		entityManagerFactory.setPackagesToScan(new String[] { UpgradeApplicationListener.SCAN_PACKAGE });
		entityManagerFactory.setDataSource(dataSource);

		return entityManagerFactory;
	}

	/**
	 * Declare the transaction manager.
	 */
	@Bean
	public PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {

		JpaTransactionManager transactionManager = new JpaTransactionManager();
		// Spring supplies the EntityManagerFactory produced by the factory bean above, so
		// transactions run on the same persistence unit.
		transactionManager.setEntityManagerFactory(entityManagerFactory);

		return transactionManager;
	}
}
