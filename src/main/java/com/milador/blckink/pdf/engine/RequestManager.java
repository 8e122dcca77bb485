/*
 * Runs LivePDF requests one at a time on a single worker thread that reads from a queue. Callers
 * add requests through submit or enqueue under this object's monitor. The worker waits on that
 * monitor until the queue has an item and a network is connected, then sends the head request over
 * HTTP. The head is removed after a success, after any failure of an active request, or after the
 * third failure of a background request. The connectivity receiver and submit both notify the
 * worker, shutdown sets the stop flag and notifies it so the loop returns, and start must run
 * first to launch the worker.
 */
package com.milador.blckink.pdf.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;
import com.milador.blckink.pdf.engine.livepdf.DocListRequest;
import com.milador.blckink.router.util.http.HttpRequestHandler;
import com.milador.blckink.router.engine.ConnectionRequest;
import com.milador.blckink.router.engine.RequestResult;

import java.util.Vector;

public class RequestManager implements Runnable {

    private int retryCount;
    private LivePdfEngine engine;
    private LivePdfCallback callback;
    private boolean stopped;
    private Object lock;
    private boolean receiverRegistered;
    private BroadcastReceiver networkReceiver;
    /**
     * Vector's own synchronized methods let the worker read and remove the head while submitters
     * append under the monitor.
     */
    private Vector queue;

    public RequestManager(LivePdfEngine engine, LivePdfCallback callback) {
        lock = new Object();

        this.engine = engine;
        this.callback = callback;
        queue = new Vector();
    }

    private RequestResult sendRequest(ConnectionRequest request) {
        return new HttpRequestHandler().handle(request);
    }

    private void setRetryCount(int value) {
        synchronized (lock) {
            retryCount = value;
        }
    }

    private void incrementRetryCount() {
        synchronized (lock) {
            retryCount++;
        }
    }

    private int getRetryCount() {
        synchronized (lock) {
            return retryCount;
        }
    }

    // blocks until a request is queued and a network is connected, or until shutdown
    private synchronized DocListRequest waitForRequest() throws InterruptedException {
        // The condition is checked again after every wake-up, because a notify can come from a
        // connectivity change that still leaves no connected network.
        while ((queue.isEmpty() || !hasNetwork()) && !stopped) {
            wait();
        }

        // The head is returned but not removed. run removes it only once the outcome is known, so
        // a background request left in place is retried on the next pass.
        return stopped ? null : (DocListRequest) queue.firstElement();
    }

    private boolean hasNetwork() {
        boolean wifi = false;
        boolean cell = false;

        ConnectivityManager connectivity =
                (ConnectivityManager) MiladorAndroidBlckInkApplication.getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE
                );

        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        for (NetworkInfo ni : info) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    wifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    cell = true;
                }
            }
        }
        return wifi || cell;
    }

    public void start() {
        setRetryCount(0);

        // The guard means repeated start calls start only one worker thread and one receiver.
        // Every call still resets the retry count.
        if (!receiverRegistered) {
            new Thread(this).start();

            // The receiver calls wakeUp on connectivity broadcasts, so a worker that is waiting
            // for a network checks again.
            networkReceiver = new ConnectivityReceiver(this);

            MiladorAndroidBlckInkApplication.getInstance().registerReceiver(
                    networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            );

            receiverRegistered = true;
        }
    }

    public synchronized void enqueue(DocListRequest request) {
        // enqueue does not notify, so a worker that is already waiting sees this request only
        // after the next notify.
        if (!request.getActive()) {
            setRetryCount(0);
        }

        queue.addElement(request);
    }

    public synchronized void wakeUp(boolean connected) {
        // Wakes the waiting worker so it checks the queue and network state again.
        notify();
    }

    public void stop() {
        shutdown();
    }

    public synchronized void submit(DocListRequest request) {
        // Active requests need a network right now. Without one they are rejected through the
        // callback instead of being queued.
        if (request.getActive() && !hasNetwork()) {
            callback.onRequestRejected(request, "No network connection");
        } else {
            if (!request.getActive()) {
                setRetryCount(0);

                // skip a background request when the queue already ends with one
                if (queue.size() > 2) {
                    try {
                        // For example, with three queued requests of which the last is background,
                        // a new background request is dropped. With two or fewer queued, it is
                        // always added.
                        DocListRequest r = (DocListRequest) queue.elementAt(queue.size() - 1);
                        if (!r.getActive()) {
                            return;
                        }
                    } catch (Exception ignore) {
                    }
                }
            }

            queue.addElement(request);
            notify();
        }
    }

    public synchronized void shutdown() {
        MiladorAndroidBlckInkApplication.getInstance().unregisterReceiver(networkReceiver);

        // Setting the flag and notifying under the monitor makes waitForRequest return null, which
        // ends run.
        stopped = true;
        notify();
    }

    @Override
    public void run() {
        try {
            while (true) {
                DocListRequest request = waitForRequest();
                if (request == null) {
                    return;
                }

                // createConnection may return null. A null connection counts as a successful
                // result, and no network call is made.
                EngineRequest message = request.createConnection(callback);

                // background requests are delayed
                if (!request.getActive()) {
                    try {
                        Thread.sleep(6000);
                    } catch (InterruptedException ignore) {
                    }
                }

                if (message != null) {
                    message.prepare();
                }
                RequestResult result = (message != null ? sendRequest(message) : new RequestResult(true));

                // A send fails if it did not succeed or returned a code of zero or less. onError
                // is called only for sends that did not succeed.
                if (!result.success || result.code <= 0) {
                    if (!result.success) {
                        message.onError(result.message);
                    }

                    // background requests stay queued for up to three attempts
                    if (!request.getActive()) {
                        incrementRetryCount();

                        // With a limit of 3, counts 1 and 2 keep the head and count 3 removes it
                        // and resets the count for the next request. The count is also reset by
                        // start and by enqueue or submit of background requests.
                        if (getRetryCount() >= 3) {
                            queue.removeElementAt(0);
                            setRetryCount(0);
                        }
                    } else {
                        queue.removeElementAt(0);
                    }
                } else {
                    queue.removeElementAt(0);
                }
            }
        } catch (Exception ex) {
            // Any exception that escapes the loop is logged and ends the worker thread.
            Log.e("LivePDF.RequestManager", ex.toString());
        }
    }
}
