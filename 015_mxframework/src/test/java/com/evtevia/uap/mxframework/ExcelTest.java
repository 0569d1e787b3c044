/*
 * Checks /importExcel, which turns an uploaded .xls sheet into JSON, and /exportExcel, which
 * writes table rows or entity properties to a sheet. It also checks the refusals: export
 * parameters carrying SQL text get status 500, and a replaced permission handler gets a message
 * instead of a sheet. The export helper asserts status 200 and the emps.xls attachment name, then
 * parses the first sheet with POI.
 */
package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;

import com.evtevia.uap.mxframework.excel.ExcelIoPermissionDefaultImpl;
import com.evtevia.uap.mxframework.excel.ExcelIoPermissionService;

public class ExcelTest {

    @Before
    public void start() throws Exception {
        MxServer.start();
    }

    private static Sheet export(String query) throws Exception {
        HttpURLConnection c = MxServer.open("/exportExcel?" + query);
        assertEquals(200, c.getResponseCode());
        // The request's fileName=emps gives emps.xls in the Content-Disposition header.
        assertTrue(c.getHeaderField("Content-Disposition").contains("emps.xls"));
        return new HSSFWorkbook(new ByteArrayInputStream(MxServer.read(c))).getSheetAt(0);
    }

    @Test
    public void importedSheetBecomesJson() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        // The first row holds the captions listed in columnCaptions. The JSON uses the names in
        // columnNames as keys, in column order.
        String[][] cells = { { "ID", "Name" }, { "7", "Ann" }, { "8", "Bob" } };
        for (int r = 0; r < cells.length; r++) {
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue(cells[r][0]);
            row.createCell(1).setCellValue(cells[r][1]);
        }
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        wb.write(xls);
        String json = new String(MxServer.read(MxServer.upload("/importExcel?columnNames=id,name&columnCaptions=ID,Name",
                "emps.xls", xls.toByteArray())), "UTF-8");
        assertTrue(json, json.contains("{\"id\":\"7\",\"name\":\"Ann\"},{\"id\":\"8\",\"name\":\"Bob\"}"));
    }

    @Test
    public void tableAndEntityExports() throws Exception {
        // The filter id>1 is URL-encoded as %3E. Headers come from columnCaptions.
        Sheet sheet = export("fileName=emps&tableName=t_emp&columnNames=id,name&columnCaptions=ID,Name&filter=id%3E1");
        assertEquals("Name", sheet.getRow(0).getCell(1).getStringCellValue());
        // The id comes back as a numeric cell.
        assertEquals(2, (int) sheet.getRow(1).getCell(0).getNumericCellValue());
        assertEquals("Bob", sheet.getRow(1).getCell(1).getStringCellValue());
        // A last row number of 1 means one data row, so t_emp holds only Bob above id 1.
        assertEquals(1, sheet.getLastRowNum());

        MxServer.db.update("insert into t_mx_attachment (attachment_id, pk_val, att_name) values ('e1', 'x9', 'e.txt')");
        // An entity export names the class in poName and its properties in poColumnNames, and
        // filters on property names. With no captions, the header row shows the property names.
        sheet = export("fileName=emps&poName=com.evtevia.uap.mxframework.fileupload.po.Attachment"
                + "&poColumnNames=attName,pkVal&filter=pkVal%3D'x9'");
        assertEquals("attName", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("e.txt", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("x9", sheet.getRow(1).getCell(1).getStringCellValue());
    }

    @Test
    public void refusedExports() throws Exception {
        // A table name followed by a semicolon and a second statement, and a filter ending in
        // "--", are both answered with status 500.
        assertEquals(500, MxServer.open("/exportExcel?tableName=t_emp;drop%20table%20t_emp").getResponseCode());
        assertEquals(500, MxServer.open("/exportExcel?tableName=t_emp&filter=1=1--").getResponseCode());
        // The handler is replaced for this request and set to null in finally, whether or not the
        // assertion passes.
        ExcelIoPermissionService.setExcelIoPermissionHandler(new ExcelIoPermissionDefaultImpl() {
            @Override
            public boolean validateExcelExport(String tableName, String columnNames, String filter) {
                return "t_emp".equals(tableName);
            }
        });
        try {
            assertEquals("No permission to Export or Import.", MxServer.get("/exportExcel?tableName=t_emp").trim());
        } finally {
            ExcelIoPermissionService.setExcelIoPermissionHandler(null);
        }
    }
}
