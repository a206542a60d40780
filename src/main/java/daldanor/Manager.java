/*
 * Owns the main window and drives it from one background thread: every 100 ms the scheduled task
 * either updates the window or, once closing is requested, autosaves and exits the process.
 */
package daldanor;

import static daldanor.HardInfo.NAME;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import teldara.IxeDialog;

import ralneno.Window;

public class Manager implements Runnable {

    /**
     * A single thread, so update calls never overlap each other.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final ScheduledFuture<?> scheduler_handle;
    private final Window window = new Window(NAME);

    public Manager() {
        //Prepare dialogs//
        IxeDialog.DialogWindow = window;

        //Start scheduler//
        scheduler_handle = scheduler.scheduleAtFixedRate(this, 0, 100, TimeUnit.MILLISECONDS); //Update every 100 ms
    }

    @Override
    public void run() {
        // request_close is raised by the window's close listener, so shutdown runs here on the
        // scheduler thread; if update ever throws, the executor suppresses every later run.
        if (window.request_close) {
            window.autosave();
            scheduler_handle.cancel(true);
            System.exit(0);
        } else
            window.update();
    }
}
