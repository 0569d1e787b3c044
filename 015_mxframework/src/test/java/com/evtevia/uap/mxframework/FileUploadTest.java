/*
 * Covers /fileUpload, which stores files in a folder given by filePath without database rows,
 * either on disk under MX_UPLOAD_FILEPATH or on the fake FTP server. The tests check progress
 * tracking, the refusal codes, a path that climbs with "..", FTP failures, and an FTP connection
 * built from an encrypted request parameter. Several tests change shared config properties and
 * restore them in finally.
 */
package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.filesystem.FileEntry;

import com.evtevia.uap.mxframework.utils.FtpUtils;

public class FileUploadTest {

    @Before
    public void start() throws Exception {
        MxServer.start();
    }

    @Test
    public void diskUploadListDownloadDelete() throws Exception {
        // startUpload returns a session id. Progress for that id reads 0 before the upload and -1
        // once the upload carrying it has finished.
        String id = MxServer.get("/fileUpload?option=startUpload").trim();
        assertEquals("0", MxServer.get("/fileUpload?option=getProgress&sessionId=" + id).trim());
        String q = "/fileUpload?filePath=docs&option=";
        assertEquals("-1", MxServer.uploadText(q + "upload&sessionId=" + id, "a.txt", "hello"));
        assertEquals("-1", MxServer.get("/fileUpload?option=getProgress&sessionId=" + id).trim());
        // This upload has no sessionId, so progress tracking is optional.
        MxServer.uploadText(q + "upload", "b.txt", "bb");
        // The relative filePath docs resolves under uploadDir, which MxServer set as
        // MX_UPLOAD_FILEPATH.
        File dir = new File(MxServer.uploadDir, "docs");
        assertTrue(new File(dir, "a.txt").isFile());

        String list = MxServer.get(q + "getFile");
        // Without a table row, each listing entry has only a name and a size, with the size as a
        // string.
        assertTrue(list, list.contains("{\"attName\":\"a.txt\",\"attSize\":\"5\"}") && list.contains("b.txt"));
        assertEquals("hello", MxServer.get(q + "download&fileName=a.txt"));

        assertEquals("success", MxServer.get(q + "delete&fileName=a.txt").trim());
        assertFalse(new File(dir, "a.txt").exists());
        assertEquals("success", MxServer.get(q + "deleteAll").trim());
        // deleteAll empties the folder but leaves the folder itself.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void refusals() throws Exception {
        String q = "/fileUpload?filePath=refused&option=upload";
        assertEquals("-3:exe,bat", MxServer.uploadText(q, "run.exe", "x"));
        // With maxFileSize=3, a 4-byte file is answered with -5 followed by the limit.
        assertEquals("-5:3", MxServer.uploadText(q + "&maxFileSize=3", "big.txt", "1234"));
        // With the allowed types set to TXT, a .doc is answered -4:txt, listing the type in lower
        // case, while a .txt is accepted.
        MxServer.config.setProperty("MX_UPLOAD_AllOW_TYPES", "TXT");
        try {
            assertEquals("-4:txt", MxServer.uploadText(q, "a.doc", "x"));
            assertEquals("-1", MxServer.uploadText(q, "a.txt", "x"));
        } finally {
            MxServer.config.remove("MX_UPLOAD_AllOW_TYPES");
        }
        // Only a.txt is present, so none of the refused uploads left a file behind.
        assertEquals("[{\"attName\":\"a.txt\",\"attSize\":\"1\"}]", MxServer.get("/fileUpload?filePath=refused&option=getFile").trim());
        // A filePath of ../x, with the slash encoded as %2F, yields an empty answer instead of a
        // listing.
        assertEquals("", MxServer.get("/fileUpload?filePath=..%2Fx&option=getFile").trim());
    }

    @Test
    public void ftpUploadListDownloadDelete() throws Exception {
        // In ftp mode, filePath is an absolute path on the FTP server.
        String q = "/fileUpload?uploadMode=ftp&filePath=/ftpdocs/&option=";
        assertEquals("-1", MxServer.uploadText(q + "upload", "f.txt", "over ftp"));
        assertTrue(MxServer.ftp.getFileSystem().isFile("/ftpdocs/f.txt"));
        assertEquals("[{\"attName\":\"f.txt\",\"attSize\":\"8\"}]", MxServer.get(q + "getFile").trim());
        assertEquals("over ftp", MxServer.get(q + "download&fileName=f.txt"));
        assertEquals("success", MxServer.get(q + "delete&fileName=f.txt").trim());
        assertFalse(MxServer.ftp.getFileSystem().exists("/ftpdocs/f.txt"));
    }

    @Test
    public void ftpFailuresAreReported() throws Exception {
        // A file already at /ftpclash blocks making that folder. The upload answers -2, and
        // nothing is written at the root instead.
        MxServer.ftp.getFileSystem().add(new FileEntry("/ftpclash"));
        assertEquals("-2", MxServer.uploadText("/fileUpload?uploadMode=ftp&filePath=/ftpclash/&option=upload", "c.txt", "c"));
        assertFalse(MxServer.ftp.getFileSystem().exists("/c.txt"));

        String plain = MxServer.config.getProperty("MX_FTP_SECURITY");
        // MX_FTP_SECURITY keeps the form host;port;user;password. Pointed at another port,
        // connectFTP reports false.
        MxServer.config.setProperty("MX_FTP_SECURITY", "127.0.0.1;18201;u;p");
        try {
            assertFalse(new FtpUtils().connectFTP(null));
        } finally {
            MxServer.config.setProperty("MX_FTP_SECURITY", plain);
        }
    }

    @Test
    public void ftpConnectionFromTheBrowserEncryptedParameter() throws Exception {
        String key = "0123456789abcdef";
        // The plain FTP settings are encrypted with AES/ECB/PKCS5Padding under the configured key,
        // Base64-encoded, then URL-encoded for the ftpSecurity parameter.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        String plain = MxServer.config.getProperty("MX_FTP_SECURITY");
        String security = URLEncoder.encode(Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8"))), "UTF-8");
        String q = "/fileUpload?uploadMode=ftp&filePath=/secure/&option=upload&ftpSecurity=" + security;
        // Removing the plain settings means the upload can connect only through the decrypted
        // parameter.
        MxServer.config.remove("MX_FTP_SECURITY");
        try {
            MxServer.config.setProperty("MX_FTP_SECURITY_KEY", key);
            assertEquals("-1", MxServer.uploadText(q, "s.txt", "secret"));
            assertTrue(MxServer.ftp.getFileSystem().isFile("/secure/s.txt"));
            // With a different key, the same parameter no longer gives a successful upload.
            MxServer.config.setProperty("MX_FTP_SECURITY_KEY", "fedcba9876543210");
            assertFalse("-1".equals(MxServer.uploadText(q, "t.txt", "secret")));
        } finally {
            MxServer.config.setProperty("MX_FTP_SECURITY", plain);
            MxServer.config.remove("MX_FTP_SECURITY_KEY");
        }
    }
}
