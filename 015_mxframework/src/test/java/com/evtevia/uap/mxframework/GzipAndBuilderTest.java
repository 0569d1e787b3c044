package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

public class GzipAndBuilderTest {

    @Before
    public void start() throws Exception {
        MxServer.start();
    }

    @Test
    public void gzipHandlerSendsFrameworkAndAnswers304ToTheSameDate() throws Exception {
        HttpURLConnection c = MxServer.open("/webGzipTransferHandler/");
        assertEquals("gzip", c.getHeaderField("content-encoding"));
        String lastModified = c.getHeaderField("Last-Modified");
        String js = IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(MxServer.read(c))), "UTF-8");
        assertTrue(js, js.startsWith("var mx="));

        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        c = MxServer.open("/webGzipTransferHandler/");
        c.setRequestProperty("If-Modified-Since", lastModified);
        assertEquals(200, c.getResponseCode());
        MxServer.get("/mxConfig?op=getDebugUserid");
        c = MxServer.open("/webGzipTransferHandler/");
        c.setRequestProperty("If-Modified-Since", lastModified + "; length=10");
        assertEquals(304, c.getResponseCode());
        c = MxServer.open("/webGzipTransferHandler/");
        c.setRequestProperty("If-Modified-Since", "Thu Jan 01 00:00:00 UTC 2015");
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void builderCompressesTheRequestedScripts() throws Exception {
        HttpURLConnection c = MxServer.open("/mxBuilder/");
        c.setDoOutput(true);
        c.getOutputStream().write("option=framework&option=framework".getBytes("UTF-8"));
        assertTrue(c.getHeaderField("Content-Disposition").contains("framework.js"));
        assertEquals("var mx=window.mx||{};mx.version=\"1.0\";", new String(MxServer.read(c), "UTF-8"));
    }
}
