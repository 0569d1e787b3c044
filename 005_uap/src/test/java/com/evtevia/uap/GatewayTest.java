/*
 * Starts the gateway on a random port, with a JDK HttpServer as the backend whose port is passed
 * in through DynamicPropertySource before the context is built. Requests go to /api/orders through
 * TestRestTemplate. The backend echoes method and path, so a body reading "backend GET /orders"
 * shows the route dropped /api and forwarded the call. A 403 JSON body shows the token filter
 * refused it. token signs an AuthenticationVO with a chosen key, so each case can vary the allowed
 * server, IP segments, time limit or signing key.
 */
package com.evtevia.uap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.netflix.eureka.EurekaClientConfigBean;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.client.RestTemplate;

import com.evtevia.uap.jwt.AuthenticationVO;
import com.evtevia.uap.jwt.JsonWebTokenUtility;
import com.evtevia.uap.jwt.SecurityMessage;
import com.sun.net.httpserver.HttpServer;

/** The gateway as it starts: 011's filter on every request, the Zuul route to a backend, 007's adapters. */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class GatewayTest {

    /**
     * This is static so it runs when the class loads, before Spring calls backendPort for the
     * port.
     */
    private static final HttpServer backend = startBackend();

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private EurekaClientConfigBean eurekaClientConfig;

    @Autowired
    private RestTemplate restTemplate;

    @Value("${sguap.security-key}")
    private String key;

    private static HttpServer startBackend() {
        try {
            // Port 0 picks a free port; a backlog of 0 means the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = ("backend " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath())
                        .getBytes(StandardCharsets.UTF_8);
                // The length is known in advance, so a fixed Content-Length is sent before the
                // body is written.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void backendPort(DynamicPropertyRegistry registry) {
        // The supplier reads the port only when the property is resolved.
        registry.add("backend.port", () -> backend.getAddress().getPort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    private String token(String server, String ipSegment, String limit, String signingKey) {
        AuthenticationVO vo = new AuthenticationVO();
        vo.setAuthorizeServer("caller");
        vo.setAuthorizedServer(server);
        vo.setIpSegment(ipSegment);
        vo.setTimeLimit(limit);
        return JsonWebTokenUtility.createJsonWebToken(vo, signingKey);
    }

    private String get(String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("Authorization", token);
        }
        // TestRestTemplate does not throw on a 403, so a refusal body comes back here for
        // assertRefused to read.
        return rest.exchange("/api/orders", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
    }

    @Test
    public void validTokenReachesTheBackend() {
        assertEquals("backend GET /orders", get(token("uap-gateway", "127.0", "2999-01-01", key)));
        assertEquals("backend GET /orders", get(token("", "", "", key)));
        assertEquals("backend GET /orders", get(token("uap-gateway", "10.1.2.3,127.0.0", "", key)));
    }

    @Test
    public void registerCentreAdapterAndLoadBalancedTemplateJoinTheGateway() {
        // 007's Eureka adapter filled eureka.properties' template from register-center.* before the client was built
        assertEquals(Collections.singletonList("http://127.0.0.1:8761/eureka/"),
                eurekaClientConfig.getEurekaServerServiceUrls("defaultZone"));
        // The interceptor is matched by simple class name, so the check does not depend on the
        // load balancer's package.
        assertTrue(restTemplate.getInterceptors().stream()
                .anyMatch(interceptor -> interceptor.getClass().getSimpleName().contains("LoadBalancerInterceptor")));
    }

    @Test
    public void optionsPassesWithoutToken() {
        // No Authorization header is sent, yet the OPTIONS request still reaches the backend.
        String body = rest.exchange("/api/orders", HttpMethod.OPTIONS, HttpEntity.EMPTY, String.class).getBody();
        assertEquals("backend OPTIONS /orders", body);
    }

    @Test
    public void refusedTokensGetTheFilterMessage() {
        assertRefused(get(null), SecurityMessage.NOTAUTH);
        assertRefused(get(token("other-server", "", "", key)), SecurityMessage.NOTSERVERCODE);
        assertRefused(get(token("uap-gateway", "10.1", "", key)), SecurityMessage.ILLEGALIP);
        assertRefused(get(token("uap-gateway", "10.1.2.3,192.168.0", "", key)), SecurityMessage.ILLEGALIP);
        assertRefused(get(token("uap-gateway", "", "2000-01-01", key)), SecurityMessage.OVERDUEAUTH);
        assertRefused(get(token("uap-gateway", "", "not a date", key)), SecurityMessage.OVERDUEAUTH);
        String otherKey = "c2Vjb25kLWtleS1zZWNvbmQta2V5LXNlY29uZC1rZXk=";
        assertRefused(get(token("uap-gateway", "", "", otherKey)), SecurityMessage.ERRORCODE);
        assertRefused(get("not-a-token"), SecurityMessage.ERRORCODE);
    }

    private static void assertRefused(String body, String message) {
        // status is expected as the JSON string "403", not a number.
        assertTrue(body, body.contains("\"status\":\"403\""));
        assertTrue(body, body.contains("\"message\":\"" + message + "\""));
    }
}
