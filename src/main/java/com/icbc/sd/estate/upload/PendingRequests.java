package com.icbc.sd.estate.upload;

import com.icbc.sd.estate.beans.RequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待自动登录完成后重发的请求队列
 */
public class PendingRequests {

    /**
     * Created lazily under the class lock by getInstance, so there is one queue per process.
     */
    private static PendingRequests instance = null;

    private final List<RequestBean> requests = new ArrayList<RequestBean>();

    private PendingRequests() {
    }

    public static synchronized PendingRequests getInstance() {
        if (instance == null) {
            instance = new PendingRequests();
        }
        return instance;
    }

    public synchronized void add(RequestBean bean) {
        requests.add(bean);
    }

    public synchronized RequestBean get(int index) {
        return requests.get(index);
    }

    /**
     * Each call locks on its own. Code that pairs size(), get() and remove() while other threads
     * may add must hold this instance's lock across the whole sequence, or the indexes can shift.
     */
    public synchronized RequestBean remove(int index) {
        return requests.remove(index);
    }

    public synchronized int size() {
        return requests.size();
    }

    public synchronized boolean isEmpty() {
        return requests.isEmpty();
    }

    public synchronized boolean isNotEmpty() {
        return !requests.isEmpty();
    }
}
