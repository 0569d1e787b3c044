/*
 * Launches the application's main class as a separate java process and checks its combined output,
 * the way a user would start it. run keeps the Process in a one-element array so the caller can
 * still reach it after run returns. With a marker, run stops reading at the first line that
 * contains it and the process keeps running, so the first test destroys it in finally. With a null
 * marker, run reads until the child closes its output, and the second test then expects exit code
 * 255.
 */
package com.evtevia.uap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The application started by its main in a JVM of its own, as its users start it. */
public class ApplicationMainTest {

    /** Starts the application and reads its output until a line holds until, or the output ends. */
    private static String run(Process[] process, String until, String... args) throws Exception {
        // The child uses this JVM's own java binary and class path. UTF-8 file encoding matches
        // the reader below, so the non-ASCII log messages compare equal.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), Application.class.getName()));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets one reader see log lines from either stream.
        process[0] = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process[0].getInputStream(), StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            out.append(line).append('\n');
            // Breaking here leaves the child alive; reading on would block until it exits.
            if (until != null && line.contains(until)) {
                break;
            }
        }
        return out.toString();
    }

    @Test
    public void mainStartsTheServerAndWaitsOnPandora() throws Exception {
        Process[] process = new Process[1];
        try {
            // Port 0 lets the embedded server take any free port.
            String out = run(process, "Pandora startup marked", "--server.port=0");
            assertTrue(out, out.contains("Tomcat started on port"));
            assertTrue(out, out.contains("Pandora container started from"));
            assertTrue(out, out.contains("Pandora startup marked"));
            assertTrue(process[0].isAlive());
        } finally {
            process[0].destroy();
            // The wait is bounded so that a child slow to stop cannot hang the build.
            process[0].waitFor(60, TimeUnit.SECONDS);
        }
    }

    @Test
    public void badSettingsAreAllLoggedBeforeTheExit() throws Exception {
        Process[] process = new Process[1];
        String out = run(process, null, "--register-center.port=x", "--pandora.location=/no/such/folder");
        // run has read to the end of the output, so the child should already be exiting; true
        // means it ended within the bound.
        assertTrue(process[0].waitFor(60, TimeUnit.SECONDS));
        assertEquals(255, process[0].exitValue());
        assertTrue(out, out.contains("vipserver.server.port配置错误：x"));
        assertTrue(out, out.contains("pandora.location不存在：/no/such/folder"));
        assertTrue(out, !out.contains("Pandora container started"));
    }
}
