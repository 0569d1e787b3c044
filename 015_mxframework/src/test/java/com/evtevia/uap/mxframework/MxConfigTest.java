/*
 * Tests MxConfig, which keeps config values in the SESSION, GLOBAL, LAST and PLATFORM scopes. Only
 * after a debug user logs in do requests reach scopes beyond the session. Each test starts with
 * cookies cleared, so it runs in a fresh session. Global values outlive sessions, so a test that
 * writes them clears them at the end.
 */
package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.junit.Before;
import org.junit.Test;

public class MxConfigTest {

    @Before
    public void start() throws Exception {
        // Clearing the cookies after start gives every test a new session.
        MxServer.start();
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    }

    @Test
    public void debugUserConfigInEachScope() throws Exception {
        // The same values are posted three times, with a different scope appended each time.
        String set = "op=handleRequest&MX_THEME=blue&MX_DEBUGMODE=true&actionScope=";
        // dev1 is accepted, while the next test shows that guest is not.
        assertEquals("OK", MxServer.get("/mxConfig?op=debugerUserLogin&MX_DEBUG_USERID=dev1"));
        assertTrue(MxServer.get("/mxConfig?op=getDebugUserid").contains("debugUserId:\"dev1\""));

        MxServer.post("/mxConfig", set + "SESSION");
        assertTrue(MxServer.get("/mxConfig?op=getMxSessionConfigData").contains("\"MX_THEME\":\"blue\""));
        MxServer.post("/mxConfig", set + "GLOBAL");
        // The saved map includes the actionScope parameter itself.
        assertTrue(MxServer.get("/mxConfig?op=getMxGlobalConfigData").contains("\"actionScope\":\"GLOBAL\""));
        MxServer.post("/mxConfig", set + "LAST");
        assertTrue(MxServer.get("/mxConfig?op=getMxLastConfigData").contains("\"MX_DEBUGMODE\":\"true\""));

        // clear empties only the scope it names, which then reads back as resultValue {}.
        MxServer.get("/mxConfig?op=clear&actionScope=LAST");
        assertTrue(MxServer.get("/mxConfig?op=getMxLastConfigData").contains("\"resultValue\":{}"));
        MxServer.get("/mxConfig?op=clear&actionScope=GLOBAL");
        assertTrue(MxServer.get("/mxConfig?op=getMxGlobalConfigData").contains("\"resultValue\":{}"));
        MxServer.get("/mxConfig?op=clear&actionScope=SESSION");
        assertTrue(MxServer.get("/mxConfig?op=getMxSessionConfigData").contains("\"resultValue\":{}"));

        assertEquals("OK", MxServer.get("/mxConfig?op=debugerUserLogout"));
        assertTrue(MxServer.get("/mxConfig?op=getDebugUserid").contains("debugUserId:\"null\""));
    }

    @Test
    public void withoutDebugUserRequestGoesToSessionOnly() throws Exception {
        // Without a debug login, a GLOBAL request is saved to the session, and the global map
        // stays empty.
        MxServer.post("/mxConfig", "op=handleRequest&MX_THEME=red&actionScope=GLOBAL");
        assertTrue(MxServer.get("/mxConfig?op=getMxSessionConfigData").contains("\"MX_THEME\":\"red\""));
        assertTrue(MxServer.get("/mxConfig?op=getMxGlobalConfigData").contains("\"resultValue\":{}"));
    }

    @Test
    public void onlyTheConfiguredDebugUserChangesTheGlobalConfig() throws Exception {
        assertFalse("OK".equals(MxServer.get("/mxConfig?op=debugerUserLogin&MX_DEBUG_USERID=guest")));
        assertTrue(MxServer.get("/mxConfig?op=getDebugUserid").contains("debugUserId:\"null\""));

        MxServer.get("/mxConfig?op=debugerUserLogin&MX_DEBUG_USERID=dev1");
        MxServer.post("/mxConfig", "op=handleRequest&MX_THEME=blue&actionScope=GLOBAL");
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        // The cookies were cleared, so this session has no debug login, and the clear leaves the
        // global value in place. Logging in again lets the final clear empty the global map for
        // later tests.
        MxServer.get("/mxConfig?op=clear&actionScope=GLOBAL");
        assertTrue(MxServer.get("/mxConfig?op=getMxGlobalConfigData").contains("\"MX_THEME\":\"blue\""));
        MxServer.get("/mxConfig?op=debugerUserLogin&MX_DEBUG_USERID=dev1");
        MxServer.get("/mxConfig?op=clear&actionScope=GLOBAL");
    }

    @Test
    public void savedValuesAreReadBackAsJsonStrings() throws Exception {
        MxServer.post("/mxConfig", "op=handleRequest&MX_THEME=a%22%3Cb%3E%5C");
        String result = MxServer.get("/mxConfig?op=getMxSessionConfigData");
        assertTrue(result, result.contains("\"MX_THEME\":\"a\\\"\\u003cb>\\\\\""));
    }

    @Test
    public void platformConfigComesFromPlatformSettings() throws Exception {
        // MX_THEME reads aero here, though the tests post only blue and red to other scopes.
        String result = MxServer.get("/mxConfig?op=getMxPlatformConfigData");
        assertTrue(result, result.contains("\"MX_THEME\":\"aero\"") && result.contains("\"actionScope\":\"PLATFORM\""));
    }
}
