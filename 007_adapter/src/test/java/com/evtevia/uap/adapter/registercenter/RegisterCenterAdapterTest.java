/*
 * Builds Spring environments holding an application property source, then checks what the Consul,
 * Eureka and Nacos adapter configurations and UnpackAutoConfiguration leave in them. Each
 * constructor changes the given environment in place, so the assertions read it straight
 * afterwards. The Consul case also checks source order: a command-line source added on top keeps
 * precedence, the rewritten template beats the application's own value, and the application source
 * ends up last. The second test shows that without a template on the class path the application
 * settings stay readable.
 */
package com.evtevia.uap.adapter.registercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

import com.evtevia.uap.adapter.configuration.UnpackAutoConfiguration;

/** The adapters rewrite their register centre's template from register-center.* and merge it under the other sources. */
public class RegisterCenterAdapterTest {

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
     * keysAndValues[i + 1] is read.
     */
    private static StandardEnvironment environment(String... keysAndValues) {
        Map<String, Object> application = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            application.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        StandardEnvironment environment = new StandardEnvironment();
        // addFirst puts this source ahead of the system-property and OS-environment sources that a
        // StandardEnvironment starts with; its name is the one the source-order assertion looks
        // up.
        environment.getPropertySources().addFirst(new MapPropertySource(AbstractConfiguration.PROPERTY_SOURCE_NAME, application));
        return environment;
    }

    @Test
    public void eachAdapterFillsItsTemplateFromTheRegisterCentreSettings() {
        StandardEnvironment consul = environment("register-center.host", "registry.local", "register-center.port", "8600",
                "spring.cloud.consul.host", "from-application", "app.name", "demo");
        // Added later with addFirst, so this source ranks above the application one; the port
        // check expects its 9999, not the 8600 given by register-center.port.
        consul.getPropertySources().addFirst(new MapPropertySource("command line",
                Collections.<String, Object>singletonMap("spring.cloud.consul.port", "9999")));
        new ConsulAdapterConfiguration(consul);
        // the template wins over application.properties, which now comes after every other source
        assertEquals("registry.local", consul.getProperty("spring.cloud.consul.host"));
        assertEquals("9999", consul.getProperty("spring.cloud.consul.port"));
        assertEquals("demo", consul.getProperty("app.name"));
        // A reduce that keeps the second of each pair yields the last source in the stream, the
        // one with the lowest precedence.
        assertSame(consul.getPropertySources().get(AbstractConfiguration.PROPERTY_SOURCE_NAME),
                consul.getPropertySources().stream().reduce((first, second) -> second).get());

        StandardEnvironment eureka = environment("register-center.host", "registry.local", "register-center.port", "8761");
        new EurekaAdapterConfiguration(eureka);
        assertEquals("http://registry.local:8761/eureka/", eureka.getProperty("eureka.client.service-url.defaultZone"));

        StandardEnvironment nacos = environment("register-center.host", "registry.local", "register-center.port", "8848",
                "spring.cloud.nacos.discovery.ip", "10.0.0.5");
        new NacosAdapterConfiguration(nacos);
        assertEquals("registry.local:8848", nacos.getProperty("spring.cloud.nacos.discovery.server-addr"));
        // the instance registers with its own address: its own ip setting, and -1 for the web server's port
        assertEquals("10.0.0.5", nacos.getProperty("spring.cloud.nacos.discovery.ip"));
        assertEquals("-1", nacos.getProperty("spring.cloud.nacos.discovery.port"));
    }

    @Test
    public void missingTemplateLeavesTheApplicationSettings() {
        // configurations.properties ships with 006, not on this class path
        StandardEnvironment environment = environment("app.name", "demo");
        new UnpackAutoConfiguration(environment);
        assertEquals("demo", environment.getProperty("app.name"));
    }
}
