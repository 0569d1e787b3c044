// Stand-in (stubs/) for outside code that no registry serves: the Pandora container start that 008 calls.
package com.taobao.pandora.boot;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Stands in for Pandora Boot's {@code com.taobao.pandora.boot.PandoraBootstrap}, the start of the
 * EDAS middleware container, which no registry serves. Only the members that 008's
 * {@code EDASApplicationListener} calls: {@code run} starts the container once from the folder that
 * the system property {@code pandora.location} names; {@code markStartupAndWait} marks the start as
 * done and holds the calling thread until the JVM shuts down.
 */
public class PandoraBootstrap {

    private static final CountDownLatch SHUTDOWN = new CountDownLatch(1);

    private static volatile boolean started;

    public static synchronized void run(String[] args) {
        if (started) {
            return;
        }
        String location = System.getProperty("pandora.location");
        if (location == null || !new File(location).exists()) {
            throw new IllegalStateException("Pandora container not found at pandora.location=" + location);
        }
        started = true;
        Runtime.getRuntime().addShutdownHook(new Thread(SHUTDOWN::countDown));
        System.out.println("Pandora container started from " + new File(location).getAbsolutePath()
                + ", vipserver.server.port=" + System.getProperty("vipserver.server.port")
                + ", address.server.domain=" + System.getProperty("address.server.domain")
                + ", address.server.port=" + System.getProperty("address.server.port")
                + ", vipserver.client.port=" + System.getProperty("vipserver.client.port"));
    }

    public static void markStartupAndWait() {
        if (!started) {
            throw new IllegalStateException("PandoraBootstrap.run was not called");
        }
        System.out.println("Pandora startup marked; waiting until shutdown");
        try {
            SHUTDOWN.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
