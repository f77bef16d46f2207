/*
 * Routes many unrelated callback interfaces through one class: each instance holds a `kind` and a
 * `target`, and each interface method casts `target` to the type it needs and forwards to it. Only
 * `b`, `execute()`, `apply` and `onClose` branch on `kind`; the other methods use `target` the
 * same way whatever `kind` is. The SQLite cases of `execute()` each run inside a transaction that
 * commits only when the body returns normally. `sendRequest` posts a gzip-compressed JSON payload
 * over `HttpURLConnection` and turns the outcome into an `HttpResponse` carrying the status code,
 * an optional redirect URL and a next-request delay.
 */
package com.google.firebase.sessions;

import builders.AudioFormatBuilder;
import builders.CursorHandler;

import app.tasks.DebugLog;
import app.tasks.ImageFrame;

import app.camera2.CaptureSubmitter;
import app.camera2.FrameCallback;
import app.camera2.FrameSource;
import app.camera2.HttpResponse;

import callbacks.ResultConsumer;

import coroutines.Deferred;
import coroutines.DeferredTask;
import coroutines.DeferredBuilder;

import logging.LogUtil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.widget.SearchView;
import androidx.concurrent.futures.k;
import androidx.concurrent.futures.l;
import androidx.concurrent.futures.n_2;

import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.google.firebase.encoders.EncodingException;
import com.swmansion.rnscreens.CustomSearchView;
import com.swmansion.rnscreens.ScreensShadowNode;
import com.swmansion.rnscreens.SearchBarView;

import runnables.Task2;

import preview.FutureSource;
import preview.TextureHolder;

import app.support.MultiStateHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import util.Logger;

import handlers.SessionHandler;

import transformers.SessionFeature;

import okhttp3.Call;
import okhttp3.EventListener;

import batching.Batch;

import cct.EventPayload;
import cct.ResponseParser;

import records.ParsedRecord;
import metrics.DroppedEventCount;
import metrics.DropReason;
import context.TransportContext;
import priority.PriorityMapper;

import app.nativebridge.SerialExecutor;

import futures.AsyncFunction;
import futures.TimeoutFuture;
import futures.FailedFuture;

import results.ResultCallback;
import results.ResultData;

import app.tasks2.ListenableFuture;

import camera.AeCapture;
import camera.CaptureSession;
import camera.ZslControl;
import camera.StillCaptureRequest;
import camera.CameraConfig;
import camera.Capture3AResult;
import camera.CameraSession;
import camera.PrecaptureController;
import camera.RequestCompleteListener;

import scheduling.SessionStore;
import scheduling.EventStoreHolder;

import store.EventWriter;
import store.EventPruner;
import store.SqliteStore;

import sync.Observer;

import backend.TransportConfig;

/**
 * Serves many small callback roles; {@code kind} selects the behaviour and {@code target} is the object it acts on.
 */
public final class SessionsCallback implements SessionFeature, UIManagerModule.CustomEventNamesResolver, SearchView.OnCloseListener, UIBlock, AsyncFunction, l, EventListener.Factory, SessionHandler, FrameCallback, ResultCallback, Observer
{
    /**
     * Consulted only by `b`, `execute()`, `apply` and `onClose`; each has a `default` branch, so a
     * `kind` that none of them lists falls into that branch.
     */
    public final int kind;
    /**
     * Cast separately in every method, so an instance only works for the methods whose expected
     * type matches this object; any other call throws `ClassCastException` at the cast.
     */
    public final Object target;

    /**
     * Stores the pair as given, with no check that `kind` and the type of `o` agree; a mismatch
     * only shows up later as a `ClassCastException` in whichever method is called.
     */
    public SessionsCallback(Object o, int kind) 
    {
        // The `kind` recorded here has to match one of the switch cases in the method that will be
        // called; otherwise that method's `default` branch runs.
        this.kind = kind;
        this.target = o;
    }

    /** Still-capture variant; the camera configuration is not kept. */
    public SessionsCallback(CameraConfig cameraConfig, CaptureSubmitter captureSubmitter) 
    {
        // Fixed to 16 so that `b` takes the `submitStillCapture` branch, which casts `target` back
        // to `CaptureSubmitter`.
        this.kind = 16;
        this.target = captureSubmitter;
    }

    /**
     * Ignores `kind` and hands the value straight to the `ResultConsumer` target; a value that is
     * not a `ResultData` throws at the cast.
     */
    @Override
    public void accept(Object obj) 
    {
        ((ResultConsumer) this.target).invoke((ResultData) obj);
    }

    /**
     * Ignores `kind`; the target logger and the incoming `SessionEvent` are both passed to the
     * static `EventGDTLogger.a`, and its result is returned unchanged.
     */
    @Override
    public Object transform(Object obj) 
    {
        return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) obj);
    }

    /**
     * In every branch `completerHolder` is handed to the target, and a fixed label string naming
     * the operation is returned. The `default` branch serves every unlisted `kind`, including 0,
     * and treats the target as a `RequestCompleteListener`.
     */
    @Override
    public Object b(k completerHolder) 
    {
        switch (this.kind) 
        {
            default:
                RequestCompleteListener requestCompleteListener = (RequestCompleteListener) this.target;
                requestCompleteListener.completer = completerHolder;
                return "RequestCompleteListener[" + requestCompleteListener + "]";
            case 7:
                ((TextureHolder) this.target).nextFrameCompleter.set(completerHolder);
                return "textureViewImpl_waitForNextFrame";
            case 10:
                // `DeferredBuilder` is assigned to a `Deferred` variable, so it must be a
                // `Deferred`. The completion handler wraps both the completer and the deferred so
                // the outcome can be passed on once the deferred finishes.
                Deferred deferred = (DeferredBuilder) this.target;
                deferred.invokeOnCompletion(true, new DeferredTask(new ResultConsumer(3, completerHolder, deferred), 1));
                return "Deferred.asListenableFuture";
            case 12:
                final CameraSession cameraSession = (CameraSession) this.target;
                // The completer is handed to a `Task2` of kind 13 on the session's own executor,
                // so the config update runs there instead of on the calling thread.
                cameraSession.executor.execute(new Task2(13, cameraSession, completerHolder));
                return "updateSessionConfigAsync";
            case 14:
                final AeCapture aeCapture = (AeCapture) this.target;
                aeCapture.control.meteringControl.triggerPrecapture(completerHolder);
                // The flag is set only after `triggerPrecapture` returns, so if that call throws
                // the state still shows no precapture.
                aeCapture.state.precaptureTriggered = true;
                return "AePreCapture";
            case 15:
                final CaptureSession captureSession = (CaptureSession) this.target;
                // Unlike cases 12 and 19, the flash reset and the completer call run synchronously
                // on the calling thread before the label is returned.
                captureSession.control.flashControl.reset();
                completerHolder.b(null);
                return "invokePostCaptureFuture";
            case 16:
                ((CaptureSubmitter) this.target).submit(new StillCaptureRequest(0, completerHolder));
                return "submitStillCapture";
            case 18:
                ((Capture3AResult) this.target).completer = completerHolder;
                return "waitFor3AResult";
            case 19:
                final PrecaptureController precaptureController = (PrecaptureController) this.target;
                precaptureController.executor.execute(new Task2(20, precaptureController, completerHolder));
                return "triggerAePrecapture";
        }
    }

    /**
     * The target string is parsed only when `valid` is true. A record is written under its key
     * only if both `first` and `second` are non-null. Any exception from parsing or writing is
     * swallowed, so a bad record never reaches the caller.
     */
    @Override
    public void logIfValid(boolean valid) 
    {
        String str = (String) this.target;
        if (valid) 
        {
            try 
            {
                ParsedRecord parsedRecord = new ParsedRecord(str);
                if (parsedRecord.first != null && parsedRecord.second != null) 
                {
                    DebugLog.write(parsedRecord.key, parsedRecord.toString());
                }
            }
            catch (Exception unused) {
                // records that cannot be parsed are ignored
            }
        }
    }

    /**
     * The `Call` argument is ignored: every call gets the same listener instance held in `target`.
     */
    @Override
    public EventListener create(Call call) 
    {
        return (EventListener) this.target;
    }

    /**
     * The return type depends on the branch: case 24 returns a `DroppedEventCount`, case 25
     * returns the deleted row count as an `Integer`, and case 23 and `default` return null.
     */
    @Override
    public Object execute() 
    {
        switch (this.kind) 
        {
            case 23:
            {
                // Needs the store's `eventStore` to be a concrete `SqliteStore`, because the
                // database and clock are read from it.
                final SqliteStore sqliteStore = (SqliteStore) ((SessionStore) this.target).eventStore;
                final SQLiteDatabase database = sqliteStore.getDatabase();
                database.beginTransaction();
                try 
                {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // Runs in the same transaction as the DELETE above, so clearing the drop
                    // counters and stamping the upload time take effect together or not at all.
                    // The clock value is a number concatenated into the SQL.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + sqliteStore.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    return null;
                }
                finally {
                    database.endTransaction();
                }
            }
            case 24:
            {
                // `target` has to be both an `EventWriter` and a `SqliteStore`, or the cast
                // throws.
                final SqliteStore sqliteStore = (SqliteStore) ((EventWriter) this.target);
                int defaultCount = DroppedEventCount.DEFAULT;
                final AudioFormatBuilder audioFormatBuilder = new AudioFormatBuilder(20);
                audioFormatBuilder.header = null;
                audioFormatBuilder.entries = new ArrayList();
                audioFormatBuilder.footer = null;
                audioFormatBuilder.name = "";
                HashMap map = new HashMap();
                final SQLiteDatabase database = sqliteStore.getDatabase();
                database.beginTransaction();
                try 
                {
                    // Reads every row of `log_event_dropped` (source, reason, count) through a
                    // `CursorHandler` of kind 13 given the store, the empty map and the builder
                    // prepared above. The transaction is marked successful only if that handler
                    // returns normally.
                    DroppedEventCount droppedEventCount = (DroppedEventCount) SqliteStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new CursorHandler(sqliteStore, map, audioFormatBuilder, 13));
                    database.setTransactionSuccessful();
                    return droppedEventCount;
                }
                finally {
                    database.endTransaction();
                }
            }
            case 25:
            {
                final SqliteStore sqliteStore = (SqliteStore) ((EventPruner) this.target);
                // Events older than the configured maximum age are selected. Example: time
                // 1,000,000 and `maxAgeMillis` 600,000 give a cutoff of 400,000, so only rows with
                // `timestamp_ms` below 400,000 are affected.
                long cutoff = sqliteStore.clock.getTime() - sqliteStore.config.maxAgeMillis;
                final SQLiteDatabase database = sqliteStore.getDatabase();
                database.beginTransaction();
                try 
                {
                    String[] args = {String.valueOf(cutoff)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        while (cursor.moveToNext()) {
                            // Records one drop entry per transport with reason `MESSAGE_TOO_OLD`
                            // before the delete, so the counters cover the rows about to be
                            // removed.
                            sqliteStore.recordDropped(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                    }
                    finally {
                        cursor.close();
                    }
                    // Uses the same predicate and argument as the count query inside the same
                    // transaction, so the counts recorded above line up with the rows deleted.
                    int deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                    return Integer.valueOf(deleted);
                }
                finally {
                    database.endTransaction();
                }
            }
            default:
            {
                final EventStoreHolder eventStoreHolder = (EventStoreHolder) this.target;
                SQLiteDatabase database = ((SqliteStore) eventStoreHolder.store).getDatabase();
                database.beginTransaction();
                ArrayList arrayList;
                try 
                {
                    // The join with `events` keeps only contexts that still have at least one
                    // stored event, and `distinct` keeps a context with many events from appearing
                    // more than once.
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        arrayList = new ArrayList();
                        while (cursor.moveToNext()) {
                            final MultiStateHolder builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            builder.extra = PriorityMapper.fromValue(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Extras are stored as Base64 text and decoded with flag 0; a null
                            // column leaves the context with no extras.
                            builder.target = extras == null ? null : Base64.decode(extras, 0);
                            arrayList.add(builder.build());
                        }
                    }
                    finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                // Scheduling starts only after the transaction has ended, so no scheduler call
                // runs while the database transaction is open.
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    eventStoreHolder.scheduler.schedule((TransportContext) it.next(), 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Case 6 ignores its `Void` input and returns the target's delegate future. Every other `kind`
     * treats the input as a Boolean gate for a 3A capture.
     */
    @Override
    public ListenableFuture apply(Object obj) 
    {
        switch (this.kind) 
        {
            case 6:
                Void unused = (Void) obj;
                return ((FutureSource) this.target).delegate.getFuture();
            default:
                final CameraConfig cameraConfig = (CameraConfig) this.target;
                Boolean bool = (Boolean) obj;
                ListenableFuture result;
                // `Boolean.TRUE.equals` also treats a null input as false, so both false and null
                // return `FailedFuture.INSTANCE` without touching the camera.
                if (Boolean.TRUE.equals(bool)) {
                    final long timeoutNanos = cameraConfig.timeoutNanos;
                    final ScheduledExecutorService scheduledExecutorService = cameraConfig.scheduler;
                    final CameraSession cameraSession = cameraConfig.session;
                    final Batch batch = new Batch(10);
                    // The conversion truncates. Example: 5,000,000,000 ns becomes 5000 ms, and
                    // anything under 1,000,000 ns becomes 0 ms.
                    long timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos);
                    final Capture3AResult capture3AResult = new Capture3AResult(batch);
                    // The result listener is registered first; the `Task2` of kind 19 is attached
                    // to the future and runs on the session's executor only once the future
                    // completes.
                    cameraSession.addResultListener(capture3AResult);
                    Task2 task = new Task2(19, cameraSession, capture3AResult);
                    SerialExecutor executor = cameraSession.executor;
                    n_2 future = capture3AResult.future;
                    future.addListener(task, executor);
                    // The 3A future is wrapped in a `TimeoutFuture` that uses the config's
                    // scheduler and the millisecond timeout computed above.
                    result = Logger.wrap(new TimeoutFuture(future, scheduledExecutorService, timeoutMillis, 0));
                } else {
                    result = FailedFuture.INSTANCE;
                }
                return result;
        }
    }

    /**
     * A null frame means nothing is available and is dropped silently. An `IllegalStateException`
     * from acquiring or enqueueing is caught and only logs a warning, so the callback never throws
     * it.
     */
    @Override
    public void dispatchResult(FrameSource frameSource) 
    {
        ZslControl zslControl = (ZslControl) this.target;
        try {
            ImageFrame frame = frameSource.acquire();
            if (frame == null) {
                return;
            }
            zslControl.imageBuffer.enqueue(frame);
        }
        catch (IllegalStateException e) {
            e.getMessage();
            Logger.warn("ZslControlImpl");
        }
    }

    @Override
    public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) 
    {
        // Ignores `kind`; the shadow node target and the hierarchy manager are passed to the
        // static `ScreensShadowNode.a`.
        ScreensShadowNode.a((ScreensShadowNode) this.target, nativeViewHierarchyManager);
    }

    @Override
    public String resolveCustomEventName(String str) 
    {
        // Forwards the event name unchanged to the `UIManager` target and returns whatever it
        // resolves.
        return ((UIManager) this.target).resolveCustomDirectEventName(str);
    }

    @Override
    public boolean onClose() 
    {
        // Kind 2 closes through `CustomSearchView`; every other `kind` casts the target to
        // `SearchBarView`.
        switch (this.kind) 
        {
            case 2:
                return CustomSearchView.m((CustomSearchView) this.target);
            default:
                return SearchBarView.d((SearchBarView) this.target);
        }
    }

    /**
     * The builder supplies three inputs: `owner` is the target URL, `extra` an optional API key,
     * and `target` the payload to encode. Redirects are not followed here; they are reported back
     * to the caller.
     */
    public HttpResponse sendRequest(MultiStateHolder builder) throws IOException 
    {
        TransportConfig transportConfig = (TransportConfig) this.target;
        URL url = (URL) builder.owner;
        if (Log.isLoggable(LogUtil.getTag("CctTransportBackend"), 4)) {
            String.format("Making request to: %s", url);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // transport config.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportConfig.readTimeout);
        httpURLConnection.setDoOutput(true);
        // With automatic redirects off, a 301/302/307 reaches the status check below, so the
        // caller gets the `Location` URL.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = (String) builder.extra;
        // The API key header is sent only when the builder carries a key.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // Only failures while writing the request body are mapped to a status code.
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                // The gzip stream has to be closed before the raw output stream so the compressed
                // trailer is written; on failure it is still closed, and any close error is
                // attached as suppressed.
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    transportConfig.encoder.encode((EventPayload) builder.target, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                }
                catch (Throwable error) {
                    try {
                        gZIPOutputStream.close();
                    }
                    catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                gZIPOutputStream.close();
            }
            catch (Throwable error) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        catch (ConnectException | UnknownHostException e) {
            LogUtil.getTag("CctTransportBackend");
            return new HttpResponse(500, null, 0L);
        }
        catch (EncodingException | IOException e) {
            LogUtil.getTag("CctTransportBackend");
            return new HttpResponse(400, null, 0L);
        }
        // Unlike the body write, an `IOException` while reading the status is not mapped and
        // propagates to the caller.
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable(LogUtil.getTag("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", responseCode);
        }
        LogUtil.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        LogUtil.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // Any other non-200 status is returned without reading the body, with a next-request delay
        // of 0.
        if (responseCode != 200) {
            return new HttpResponse(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        try {
            // The body is decompressed only when the response says it is gzip; otherwise the raw
            // stream is read directly.
            InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // Only `nextRequestMillis` is taken from the parsed body; the result keeps status
                // 200 and no redirect URL.
                HttpResponse httpResponse = new HttpResponse(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestMillis);
                if (gZIPInputStream != null) {
                    gZIPInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                return httpResponse;
            }
            catch (Throwable error) {
                if (gZIPInputStream != null) {
                    try {
                        gZIPInputStream.close();
                    }
                    catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        }
        catch (Throwable error) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
            }
            throw error;
        }
    }
}
