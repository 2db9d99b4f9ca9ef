package com.evvizo.tiku;

import com.evvizo.tiku.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests that talk to the stand-in server: one server for each test class.
 */
public abstract class WithServer {

    /**
     * Shared by every test in the class, so state on the server carries over between tests.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
