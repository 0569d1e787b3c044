/*
 * Records which package to scan for entities, and unpacks auto-configuration once the context is
 * loaded. The unpacking happens only when QueryHints is absent and application.properties is among
 * the loaded property sources.
 */
package com.evtevia.uap.adapter;

import com.evtevia.uap.adapter.commons.ClassNameFilter;
import com.evtevia.uap.adapter.configuration.UnpackAutoConfiguration;
import com.evtevia.uap.adapter.listener.AdapterApplicationListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

public class UpgradeApplicationListener extends AdapterApplicationListener {
	protected static final Logger logger = LoggerFactory.getLogger(UpgradeApplicationListener.class);
	public static String SCAN_PACKAGE = "";

	public UpgradeApplicationListener(SpringApplication application, String[] args) {
		super(application, args);
		// Only the first listener constructed sets the static package; later instances keep that
		// value.
		if (SCAN_PACKAGE.isEmpty()) {
			SCAN_PACKAGE = application.getMainApplicationClass().getPackage().getName();
		}
	}

	@Override
	public void contextLoaded(ConfigurableApplicationContext context) {
		// This check mirrors the class condition on JPAAdapterConfiguration, so both do nothing in
		// the same setups.
		if (ClassNameFilter.PRESENT.matches("org.springframework.data.jpa.repository.support.QueryHints", null)) {
			return;
		}
		// Does nothing unless application.properties was loaded from the classpath.
		if (!context.getEnvironment().getPropertySources().contains("applicationConfig: [classpath:/application.properties]")) {
			return;
		}
		logger.info("UpgradeApplicationListener is start to work ! ");

		new UnpackAutoConfiguration(context.getEnvironment());

		logger.info("unpack auto configurations is successful ");
	}
}
