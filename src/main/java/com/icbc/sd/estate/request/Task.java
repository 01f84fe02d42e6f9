package com.icbc.sd.estate.request;

/**
 * Implemented by BaseRequest; calling execute starts a request's work.
 */
public interface Task {
    public void execute();
}
