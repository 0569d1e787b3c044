/*
 * Checks that SecurityFilter, with security switched on, passes a GET through to the chain when
 * the Authorization header holds a token made with the filter's own key, in which only the
 * authorizing server is set.
 */
package com.evtevia.uap.jwt;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SecurityFilterTest {

    private static final String KEY = "Z2F0ZXdheS10ZXN0LWtleS1nYXRld2F5LXRlc3Qta2V5";

    @Test
    public void tokenWithoutServerIpOrLimitIsNotRestricted() throws Exception {
        SecurityFilter filter = new SecurityFilter();
        filter.setIsSecurity("true");
        filter.setKey(KEY);
        filter.setServerName("uap-gateway");
        AuthenticationVO vo = new AuthenticationVO();
        vo.setAuthorizeServer("caller");
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/orders");
        request.addHeader("Authorization", JsonWebTokenUtility.createJsonWebToken(vo, KEY));
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // MockFilterChain keeps the request only once doFilter is called on it, so a non-null
        // request means the filter let it through.
        assertNotNull(chain.getRequest());
    }
}
