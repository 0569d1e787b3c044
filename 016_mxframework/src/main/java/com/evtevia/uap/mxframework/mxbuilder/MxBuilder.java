/*
 * Builds a downloadable bundle of minified framework scripts. A request names optional scripts
 * through repeated option parameters, which follow a fixed list of core scripts. Each name becomes
 * a classpath path under the scripts prefix and is minified with the YUI compressor. Its
 * $import("...") calls are then resolved, and their targets are minified and appended first,
 * recursively. A shared list of handled paths means each path is processed at most once. The
 * joined text is sent as a zip that holds it both as plain framework.js and as gzip-compressed
 * framework.gz.
 */
package com.evtevia.uap.mxframework.mxbuilder;

import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

/**
 * framework打包工具
 */
@Component
@WebServlet(name="mxBuilder",urlPatterns = "/mx/servlets/mxBuilder")
public class MxBuilder extends HttpServlet {

    private static final long serialVersionUID = -3845536198774921044L;

    /**
     * Paths are compared after "/META-INF/resources" is dropped. Imports that resolve to these are
     * skipped, but a name passed directly through option is not checked against this set.
     */
    private static Set<String> IGNORE_FILE_NAMES = new HashSet<String>(){{
        add("/mx/scripts/lib/ckeditor/ckeditor.js");
        add("/mx/scripts/lib/echarts-min.js");
    }};

    /**
     * Names are relative to prefix and lack suffix, e.g. "types/Array" becomes
     * "/META-INF/resources/mx/scripts/types/Array.js". They always come before the optional names,
     * so they and their imports lead the output.
     */
    private String[] requiredfileNames = {
        "framework-debug","types/Array", "types/Boolean", "types/Date",
        "types/Function", "types/HashMap", "types/Number", "types/Object",
        "types/String", "lib/jquery-aop",
        "MXObject", "MXComponent", "MXEvent",
        "utils/JsonUtil", "utils/SymbolUtil",
        "utils/CheckUtil","lib/jquery-mx",
        "controls/Control", "controls/ErrorBox",
        "editors/Editor", "containers/Container", "views/View",
        "views/ViewController", "windows/Window",
        "windows/WindowManager","weblets/WebletContainer","permissions/Permission","permissions/PermissionAgentClass",
         "bizlogic/BizModelAgentClass"

    };

    private String prefix = "/META-INF/resources/mx/scripts/";

    private String suffix = ".js";

    private String fileName = "framework.zip";

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPost(req,  resp);
    }

    protected  void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException {
        StringBuffer result = new StringBuffer();
        List<String> haveCompressList = new ArrayList<>();
        Options options = new Options();
        // Without any option parameter nothing is compressed, not even the core list, and an
        // archive with empty entries is still sent.
        String[] option = req.getParameterValues("option");
        if(option!=null){
            int requiredLength = requiredfileNames.length;
            int optionLength = option.length;
            // Core names come first, then option values, e.g. with two options the array has 31
            // entries.
            String[] scriptNames = new String[requiredLength+optionLength];
            System.arraycopy(requiredfileNames, 0, scriptNames, 0, requiredLength);
            System.arraycopy(option, 0, scriptNames, requiredLength, optionLength);
            for (int i = 0; i < scriptNames.length; i++) {
                // Null values and names containing a ".." path segment are dropped before any path
                // is built from them.
                if (scriptNames[i] == null || hasParentSegment(scriptNames[i])) {
                    continue;
                }
                // The path is recorded before compressing, so an import cycle that leads back to
                // this file stops here instead of recursing.
                if (!haveCompressList.contains(prefix + scriptNames[i] + suffix)) {
                    haveCompressList.add(prefix + scriptNames[i] + suffix);
                    Writer compressed =  compressJavaScript(prefix + scriptNames[i] + suffix, options);

                    // 匹配framework中的$import语句
                    compressImportJavaScript(haveCompressList, result, options, compressed.toString());

                    // Appended after its imports, so dependencies precede the script that imports
                    // them.
                    result.append(compressed.toString());
                }
            }
        }

        download(req,resp,result.toString());
    }

    /**
     * Splits on slash or backslash and trims each piece, so both "a/ .. /b" and "a\..\b" count. A
     * ".." inside a longer segment such as "a..b" does not.
     */
    private static boolean hasParentSegment(String name) {
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    private void compressImportJavaScript(List<String> haveCompressList, StringBuffer result, Options options, String content)  {
        String importJS = "";
        // The non-greedy group captures the quoted module name. Only the exact form
        // $import("name"); with double quotes and a closing semicolon matches.
        Pattern pattern = Pattern.compile("\\$import\\(\"(.*?)\"\\);");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            // Dots become slashes and every "mx/" gains "scripts/", e.g. "mx.controls.Grid"
            // becomes "mx/controls/Grid" and then
            // "/META-INF/resources/mx/scripts/controls/Grid.js".
            importJS = "/META-INF/resources/" + matcher.group(1).replaceAll("\\.", "/").replaceAll("mx/", "mx/scripts/") + suffix;
            if (!haveCompressList.contains(importJS) && !IGNORE_FILE_NAMES.contains(importJS.substring("/META-INF/resources".length()))) {
                haveCompressList.add(importJS);
                Writer compressed =null;
                try {
                    compressed = compressJavaScript(importJS, options);
                    // Recurses into the imported script before appending it, which gives
                    // depth-first order. If compressed is still null, nothing is appended.
                    compressImportJavaScript(haveCompressList, result, options, compressed.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                result.append(null !=compressed ? compressed.toString():"");
            }
        }
    }


    /**
     * 压缩js文件
     *
     * @param inputFilename
     *            输入文件路径
     * @param options
     *            配置参数
     */
    private Writer compressJavaScript(String inputFilename, Options options) throws IOException {
        InputStream inputStream = null;
        Reader reader = null;
        Writer out = null;
        try {
            // A leading slash makes Class.getResourceAsStream resolve from the classpath root,
            // which is why every path starts with "/META-INF".
            inputStream =this.getClass().getResourceAsStream(inputFilename);
            // A script that is not on the classpath adds nothing.
            if (null == inputStream) {
                return new StringWriter();
            }
            reader = new InputStreamReader(inputStream, options.charset);
            JavaScriptCompressor compressor = new JavaScriptCompressor(reader,
                    new YuiCompressorErrorReporter());
            out = new StringWriter();
            // Line-break position, munging, verbosity, semicolon keeping and optimisation switches
            // all come from the Options instance passed in.
            compressor.compress(out, options.lineBreakPos, options.munge,
                    options.verbose, options.preserveAllSemiColons,
                    options.disableOptimizations);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                IOUtils.closeQuietly(inputStream);
            }
            if (null != reader) {
                IOUtils.closeQuietly(reader);
            }
            if (null != out) {
                // Closing a StringWriter leaves its buffer readable, so the caller can still call
                // toString on the returned writer.
                IOUtils.closeQuietly(out);
            }
        }
        // After a caught IOException this may be a partly written writer, or null if the failure
        // came before it was created.
        return out;
    }

    private void download(HttpServletRequest request, HttpServletResponse response,
                          String result) {
        ZipOutputStream zipOut = null;
        ByteArrayInputStream inputStream = null;
        GZIPOutputStream gzip = null;

        // reset clears any headers and buffered output set earlier, and fails if the response is
        // already committed.
        response.reset();
        response.addHeader("Content-Disposition", "attachment;filename=\"" + fileName + "\"");
        response.setContentType("application/x-download; charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        try {
            zipOut = new ZipOutputStream(response.getOutputStream());
            ZipEntry zipEntry = new ZipEntry("framework.js");
            zipOut.putNextEntry(zipEntry);
            inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
            IOUtils.copy(inputStream, zipOut);
            inputStream.close();
            // ------------------- gz ---------------------------
            ZipEntry gzEntry = new ZipEntry("framework.gz");
            zipOut.putNextEntry(gzEntry);
            // The gzip stream writes into the current zip entry, so framework.gz holds gzip data
            // of the same UTF-8 bytes as framework.js, which the zip then deflates again.
            gzip = new GZIPOutputStream(zipOut);
            gzip.write(result.getBytes("UTF-8"));
            gzip.finish();
            gzip.flush();
            // Closing the gzip stream also closes the zip stream beneath it, which writes the
            // archive's central directory.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.flush();
                    zipOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
