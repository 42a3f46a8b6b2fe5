/*
 * Lazily creates two executors: a single-thread one for sending messages and a pool for connector
 * tasks. Double-checked locking on volatile fields builds each one only once. shutdownExecutors
 * shuts both down and clears the fields, so a later getter call creates a new executor.
 */
package com.belmeza.addons.broadcasting.implementations.controllers;

import java.util.concurrent.ExecutorService;

import velox.api.layer1.common.helper.ExecutorsHelper;

public class ExecutorHolder {

    private volatile ExecutorService senderExecutor;
    private volatile ExecutorService connectorExecutor;

    public ExecutorService getSenderExecutor() {
        if (senderExecutor == null) {
            synchronized (this) {
                if (senderExecutor == null) {
                    senderExecutor = ExecutorsHelper.newOnDemandSingleThreadExecutor(
                            "BrAPI-message-sender"
                    );
                }
            }
        }
        return senderExecutor;
    }

    public ExecutorService getConnectorExecutor() {
        if (connectorExecutor == null) {
            synchronized (this) {
                if (connectorExecutor == null) {
                    connectorExecutor = ExecutorsHelper.newThreadPoolExecutor(
                            5,
                            5,
                            "BrAPI-connector"
                    );
                }
            }
        }
        return connectorExecutor;
    }

    public synchronized void shutdownExecutors() {
        if (senderExecutor != null) {
            // shutdown refuses new tasks but lets already submitted ones finish, and it does not
            // wait for them.
            senderExecutor.shutdown();
            senderExecutor = null;
        }
        if (connectorExecutor != null) {
            connectorExecutor.shutdown();
            connectorExecutor = null;
        }
    }
}
