/*
 * Routes hotfix events from any thread to a background HandlerThread, then to the registered
 * listeners on the main thread. Patch-apply events are first deduplicated by signature in a SQLite
 * table, so each signature is reported once until clearRecords empties the table. Other events go
 * straight through. init must run first, since it stores the application context and creates the
 * worker handler that postReport needs.
 */
package selronex.report;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landaren.hotfix.runtime.event.SelronexEvent;

import selronex.report.db.ReportContract;
import selronex.report.db.ReportDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {

  @SuppressLint("StaticFieldLeak")
  public static Context appContext;
  /**
   * Listener callbacks are posted here so they always run on the main thread.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  public static Handler workerHandler;
  /**
   * Filled by init and never cleared, so calling init twice adds the listeners again.
   */
  public static final List<ReportListener> listeners = new ArrayList<>();

  public static void startWorker() {
    HandlerThread thread = new HandlerThread("report-thread");
    thread.start();
    workerHandler = new Handler(thread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        PendingReport ev = (PendingReport) msg.obj;
        // msg.what carries the event code, so only PATCH_APPLY goes through the database check.
        if (msg.what == SelronexEvent.PATCH_APPLY.code) {
          recordApplied(ev.event, ev.signature);
        } else {
          dispatchEvent(ev.event, ev.signature);
        }
      }
    };
  }

  /**
   * Runs on the worker thread. It inserts the signature and notifies only when no row has it yet,
   * so a second apply with the same sig is silent.
   */
  public static void saveIfNew(SelronexEvent event, String sig) {

    ReportDbHelper helper = new ReportDbHelper(appContext);
    SQLiteDatabase db = helper.getWritableDatabase();
    String selection = ReportContract.COLUMN_SIG + " = ?";
    String[] selectionArgs = {sig};
    Cursor cursor = db.query(ReportContract.TABLE_NAME, null, selection, selectionArgs,
        null, null, null);
    if (cursor.getCount() == 0) {
      ContentValues values = new ContentValues();
      values.put(ReportContract.COLUMN_SIG, sig);
      db.insert(ReportContract.TABLE_NAME, null, values);
      notifyListeners(event, sig);
    }
    cursor.close();
    helper.close();
  }

  public static void recordApplied(SelronexEvent event, String sig) {
    saveIfNew(event, sig);
  }

  public static void dispatchEvent(SelronexEvent event, String sig) {
    notifyListeners(event, sig);
  }

  public static void postReport(SelronexEvent event, String sig) {
    PendingReport pending = new PendingReport(event, sig);
    Message msg = obtainMessage(event.code, pending);
    // Requires init to have run first, because workerHandler is null until startWorker creates it.
    workerHandler.sendMessage(msg);
  }

  public static List<ReportListener> getListeners() {
    return listeners;
  }


  /**
   * Runs on the caller's thread; PatchLoader calls it after injecting classes.
   */
  public static void clearRecords() {
    ReportDbHelper helper = new ReportDbHelper(appContext);
    helper.getWritableDatabase().delete(ReportContract.TABLE_NAME, null, null);
  }

  public static void notifyListeners(final SelronexEvent event, final String sig) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Iterates the shared list on the main thread, calling every listener in registration
        // order.
        for (ReportListener listener : getListeners()) {
          listener.onReport(event, sig);
        }
      }
    });
  }

  public static Message obtainMessage(int what, Object obj) {
    Message msg = Message.obtain();
    msg.what = what;
    msg.obj = obj;
    return msg;
  }

  public static void init(Context context, List<ReportListener> reportListeners) {
    listeners.addAll(reportListeners);
    appContext = context.getApplicationContext();
    startWorker();
  }

  /**
   * Uses an empty signature; for PATCH_APPLY events this means all such calls share one record and
   * notify once until the records are cleared.
   */
  public static void report(SelronexEvent event) {
    postReport(event, "");
  }

  public static class PendingReport {
    public String signature;
    public SelronexEvent event;

    public PendingReport(SelronexEvent event, String signature) {
      this.signature = signature;
      this.event = event;
    }
  }
}
