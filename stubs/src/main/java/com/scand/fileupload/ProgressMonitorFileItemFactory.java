/*
 * Stand-in for com.scand.fileupload.ProgressMonitorFileItemFactory (outside code that no registry
 * serves; used by 015_mxframework's FileUpload, DataFileUpload and ImportExcelServlet).
 * A commons-fileupload DiskFileItemFactory that records the upload's progress, in percent of the
 * request's length, in the session attribute "FileUpload.Progress.<fileId>".
 */
package com.scand.fileupload;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class ProgressMonitorFileItemFactory extends DiskFileItemFactory {

    private final HttpSession session;
    private final String fileId;
    private final long contentLength;
    private long bytesRead;

    public ProgressMonitorFileItemFactory(HttpServletRequest request, String fileId) {
        super(DEFAULT_SIZE_THRESHOLD, new File(System.getProperty("java.io.tmpdir")));
        this.session = fileId == null ? null : request.getSession();
        this.fileId = fileId;
        this.contentLength = request.getContentLength();
    }

    @Override
    public FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName) {
        return new DiskFileItem(fieldName, contentType, isFormField, fileName, getSizeThreshold(), getRepository()) {
            private static final long serialVersionUID = 1L;

            @Override
            public OutputStream getOutputStream() throws IOException {
                return new FilterOutputStream(super.getOutputStream()) {
                    @Override
                    public void write(int b) throws IOException {
                        out.write(b);
                        progress(1);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        progress(len);
                    }
                };
            }
        };
    }

    private void progress(int count) {
        bytesRead += count;
        if (session != null && contentLength > 0) {
            session.setAttribute("FileUpload.Progress." + fileId, String.valueOf(Math.min(100, bytesRead * 100 / contentLength)));
        }
    }
}
