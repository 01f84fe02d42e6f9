package com.icbc.sd.estate.settings;

import com.icbc.sd.estate.StartApp;

import java.net.BindException;
import java.util.concurrent.Callable;

import stub.server.StandInServer;

/** Starts the stand-in server (waiting while another test run on this machine holds its port); waits for answers. */
final class Server {

    /**
     * Retries only while the port is taken; any other failure is thrown at once.
     */
    static StandInServer start() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return StandInServer.start();
            } catch (BindException e) {
                // After 200 failed binds 3 s apart, about ten minutes in all, the last
                // BindException goes to the caller.
                if (i == 200) {
                    throw e;
                }
                Thread.sleep(3000);
            }
        }
    }

    /** Lets the main looper run until the condition holds (the server answers in real time), at most about a minute. */
    static void until(Callable<Boolean> condition) throws Exception {
        // When the 40 rounds run out it returns quietly, so callers assert the condition again
        // afterwards.
        for (int i = 0; i < 40 && !condition.call(); i++) {
            StartApp.settle();
        }
    }
}
