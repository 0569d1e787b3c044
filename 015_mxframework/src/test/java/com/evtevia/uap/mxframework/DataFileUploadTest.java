/*
 * Exercises /dataFileUpload, which ties files to one table row through tableName, primaryKey and
 * pkVal, names them in colName, and records each file in t_mx_attachment. It covers the file,
 * blob, ftp and uds modes, the transactional save of the fileuploadBizc bean, and the REST
 * FileHandler delete. Each test uses its own pkVal, because the server, database and folders come
 * from MxServer and are shared. Uploads answer "-1" when they succeed; other codes mark refusals.
 */
package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.filesystem.FileEntry;

import com.evtevia.uap.mxframework.fileupload.bizc.IFileuploadBizc;
import com.evtevia.uap.utils.ComponentFactory;

public class DataFileUploadTest {

    /**
     * Names table t_doc, key column id and the column files, which collects the file names; each
     * test appends pkVal, the mode and other settings.
     */
    private static final String ROW = "/dataFileUpload?tableName=t_doc&primaryKey=id&colName=files";

    @Before
    public void start() throws Exception {
        MxServer.start();
    }

    /**
     * queryForMap throws unless exactly one row matches, so this helper also asserts that the file
     * has a single attachment row.
     */
    private static Map<String, Object> attachment(String pkVal, String name) {
        return MxServer.db.queryForMap("select * from t_mx_attachment where pk_val = ? and att_name = ?", pkVal, name);
    }

    private static int count(String pkVal) {
        return MxServer.db.queryForObject("select count(*) from t_mx_attachment where pk_val = ?", Integer.class, pkVal);
    }

    @Test
    public void fileModeKeepsRowsAndColumn() throws Exception {
        // The query ends with "option=" so that each call can append its action: upload, getFile,
        // download, delete or deleteAll.
        String q = ROW + "&pkVal=d1&uploadMode=file&filePath=/&option=";
        assertEquals("-1", MxServer.uploadText(q + "upload", "note 15.txt", "hello"));
        assertEquals("-1", MxServer.uploadText(q + "upload", "b.txt", "bb"));
        File file = new File(MxServer.uploadDir, "t_doc/d1/files/note 15.txt");
        assertTrue(file.isFile());
        Map<String, Object> row = attachment("d1", "note 15.txt");
        assertEquals(32, row.get("ATTACHMENT_ID").toString().length());
        // 5 is the byte length of "hello".
        assertEquals(5, ((Number) row.get("ATT_SIZE")).intValue());
        // ATT_PATH stores the folder with a trailing separator.
        assertEquals(file.getParent() + File.separator, row.get("ATT_PATH"));
        String files = MxServer.db.queryForObject("select files from t_doc where id = 'd1'", String.class);
        // Each name is followed by ";". Only presence is checked, not order.
        assertTrue(files, files.contains("note 15.txt;") && files.contains("b.txt;"));

        String list = MxServer.get(q + "getFile");
        assertTrue(list, list.contains("\"attName\":\"note 15.txt\",\"attSize\":\"5\",\"fileId\":\"" + row.get("ATTACHMENT_ID")));
        // The space in the name is sent URL-encoded as %20.
        assertEquals("hello", MxServer.get(q + "download&fileName=note%2015.txt"));

        assertEquals("success", MxServer.get(q + "delete&fileName=note%2015.txt").trim());
        assertFalse(file.exists());
        // One row remains, for b.txt, and the files column loses only the deleted name.
        assertEquals(1, count("d1"));
        assertEquals("b.txt;", MxServer.db.queryForObject("select files from t_doc where id = 'd1'", String.class));
        assertEquals("success", MxServer.get(q + "deleteAll").trim());
        assertEquals(0, count("d1"));
    }

    @Test
    public void blobModeStoresTheFileInTheRow() throws Exception {
        // With blob mode, the uploaded content is read back from the ATT_FILE column of the
        // attachment row.
        String q = ROW + "&pkVal=d2&uploadMode=blob&isVirtual=true&option=";
        assertEquals("-1", MxServer.uploadText(q + "upload", "c.txt", "in the row"));
        assertEquals("in the row", new String((byte[]) attachment("d2", "c.txt").get("ATT_FILE"), "UTF-8"));
        assertEquals("in the row", MxServer.get(q + "download&fileName=c.txt"));
        // An .exe is answered with -3 followed by the forbidden extensions. A pkVal holding a
        // quote and "--" is answered with -2.
        assertEquals("-3:exe,bat", MxServer.uploadText(q + "upload", "x.exe", "x"));
        assertEquals("-2", MxServer.uploadText(ROW + "&pkVal=d2'--&uploadMode=blob&option=upload", "c.txt", "x"));
        // Only c.txt was stored for d2, because neither refused upload added a row.
        assertEquals(1, count("d2"));
    }

    @Test
    public void blobNamesAsUsersGiveThem() throws Exception {
        String q = ROW + "&pkVal=user1&uploadMode=blob&isVirtual=true&option=";
        // A name containing angle brackets is stored as given. .EXE is refused just like .exe, and
        // a name of over 300 characters is answered with -2.
        assertEquals("-1", MxServer.uploadText(q + "upload", "<i>.txt", "x"));
        assertEquals("-3:exe,bat", MxServer.uploadText(q + "upload", "y.EXE", "x"));
        assertEquals("-2", MxServer.uploadText(q + "upload", StringUtils.repeat("n", 300) + ".txt", "x"));
        assertEquals(1, count("user1"));
        String list = MxServer.get(q + "getFile");
        assertTrue(list, list.contains("{\"attName\":\"\\u003ci>.txt\","));
    }

    @Test
    public void aFailedRowUndoesTheWholeSave() throws Exception {
        // The rows go straight to the bean's saveOrUpdate. The second row's 300-character name
        // makes the call throw. A count of 0 for d6 then shows that the first row was not kept
        // either.
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("tableName", "t_doc");
        row.put("pkVal", "d6");
        row.put("attName", "a.txt");
        Map<String, Object> tooLong = new HashMap<String, Object>(row);
        tooLong.put("attName", StringUtils.repeat("n", 300));
        try {
            ((IFileuploadBizc) ComponentFactory.getBean("fileuploadBizc")).saveOrUpdate(Arrays.<Map>asList(row, tooLong));
            fail();
        } catch (RuntimeException expected) {
        }
        assertEquals(0, count("d6"));
    }

    @Test
    public void ftpModeAndDeleteAll() throws Exception {
        // With ftp mode, the file goes to /ftproot/t_doc/d3/files/ on the fake FTP server, and
        // ATT_PATH records that path.
        String q = ROW + "&pkVal=d3&uploadMode=ftp&isVirtual=true&filePath=/ftproot&option=";
        assertEquals("-1", MxServer.uploadText(q + "upload", "f.txt", "ftp data"));
        assertTrue(MxServer.ftp.getFileSystem().isFile("/ftproot/t_doc/d3/files/f.txt"));
        assertEquals("/ftproot/t_doc/d3/files/", attachment("d3", "f.txt").get("ATT_PATH"));
        assertEquals("ftp data", MxServer.get(q + "download&fileName=f.txt"));
        assertEquals("success", MxServer.get(q + "deleteAll").trim());
        assertFalse(MxServer.ftp.getFileSystem().exists("/ftproot/t_doc/d3/files/f.txt"));
        assertEquals(0, count("d3"));
    }

    @Test
    public void fileHandlerEmptiesEveryFtpFolderOfTheRow() throws Exception {
        // colName comes last, so the two uploads below go to the columns files and notes, giving
        // two folders under /ftproot/t_doc/d7.
        String q = "/dataFileUpload?tableName=t_doc&primaryKey=id&pkVal=d7&uploadMode=ftp&isVirtual=true&filePath=/ftproot&option=upload&colName=";
        assertEquals("-1", MxServer.uploadText(q + "files", "f.txt", "f"));
        assertEquals("-1", MxServer.uploadText(q + "notes", "n.txt", "n"));
        for (String more : new String[] {"a/x.txt", "b.txt", "c.txt", "d.txt"}) {
            // These entries, including a nested a/x.txt, are added to the fake file system with no
            // attachment rows. The check below therefore covers files known only to the FTP
            // server.
            MxServer.ftp.getFileSystem().add(new FileEntry("/ftproot/t_doc/d7/files/" + more));
        }
        // The path segments are the table, the key value and the mode.
        HttpURLConnection c = MxServer.open("/rest/FileHandler/deleteDataFile/t_doc/d7/ftp");
        c.setRequestMethod("POST");
        assertEquals("true", new String(MxServer.read(c), "UTF-8"));
        for (String left : new String[] {"files/a/x.txt", "files/b.txt", "files/c.txt", "files/d.txt", "files/f.txt", "notes/n.txt"}) {
            assertFalse(left, MxServer.ftp.getFileSystem().exists("/ftproot/t_doc/d7/" + left));
        }
    }

    @Test
    public void udsModeKeepsTheFileInTheDocumentStore() throws Exception {
        // In uds mode, the stored file is named by the attachment id and placed under
        // UDS_STORE_PATH.
        String q = ROW + "&pkVal=d4&uploadMode=uds&isVirtual=true&option=";
        assertEquals("-1", MxServer.uploadText(q + "upload", "u.txt", "stored"));
        String id = (String) attachment("d4", "u.txt").get("ATTACHMENT_ID");
        File stored = new File(MxServer.config.getProperty("UDS_STORE_PATH"), id);
        assertTrue(stored.isFile());
        assertEquals("stored", MxServer.get(q + "download&fileName=u.txt"));
        assertEquals("success", MxServer.get(q + "delete&fileName=u.txt").trim());
        assertFalse(stored.exists());
        assertEquals(0, count("d4"));

        String store = MxServer.config.getProperty("UDS_STORE_PATH");
        // Pointing the store path at an ordinary file makes the upload answer -2. The finally
        // block puts the path back, because the config is shared with later tests.
        MxServer.config.setProperty("UDS_STORE_PATH", File.createTempFile("notafolder", ".txt").getPath());
        try {
            assertEquals("-2", MxServer.uploadText(q + "upload", "v.txt", "not stored"));
        } finally {
            MxServer.config.setProperty("UDS_STORE_PATH", store);
        }
    }

    @Test
    public void refreshPkThenFileHandlerDeletesTheRowsFiles() throws Exception {
        // pkVal is added per call, so the upload uses the key tmp1 before refreshPk renames it.
        String q = "/dataFileUpload?tableName=t_doc&primaryKey=id&colName=files&uploadMode=file&filePath=/&isVirtual=true&option=";
        assertEquals("-1", MxServer.uploadText(q + "upload&pkVal=tmp1", "r.txt", "r"));
        // replaceValues gives old:new. The file moves from t_doc/tmp1 to t_doc/d5, and the row's
        // pk_val and ATT_PATH follow it.
        assertEquals("success", MxServer.get(q + "refreshPk&replaceValues=tmp1:d5").trim());
        File moved = new File(MxServer.uploadDir, "t_doc/d5/files/r.txt");
        assertTrue(moved.isFile());
        assertEquals(moved.getParent() + File.separator, attachment("d5", "r.txt").get("ATT_PATH"));
        assertEquals(0, count("tmp1"));

        // With no mode segment, the delete removes the row's folder on disk. Two parents up from
        // r.txt is t_doc/d5, and its rows go as well.
        HttpURLConnection c = MxServer.open("/rest/FileHandler/deleteDataFile/t_doc/d5");
        c.setRequestMethod("POST");
        assertEquals("true", new String(MxServer.read(c), "UTF-8"));
        assertFalse(moved.getParentFile().getParentFile().exists());
        assertEquals(0, count("d5"));
    }
}
