/*
 * Runs one of several unrelated background or UI jobs, chosen by taskId, using three untyped
 * argument fields that each case casts to its own types. Results never come back from run()
 * itself; they go out through promises, React callbacks, a Handler post, a CompletableTask or
 * CrashGuard. Two jobs do not finish in one call: case 0 reposts itself every animation frame
 * until its scroll ends, and the default case can defer its work by registering a listener until a
 * React context exists. Arguments must be set, through a constructor or the public fields, before
 * run() is called.
 */
package app.files;

import app.content.ContentCallback;
import app.strings.LegacyContentInfo;
import app.jobs.DispatchRunnable;
import app.push.ContextReadyListener;
import app.requests.ReplyConsumer;
import app.requests.RequestCallable;
import app.crashguard.CrashGuard;
import app.storage.ContentStreams;
import app.storage.MediaScanListener;
import app.storage.PathResolver;
import app.tasks.CompletableTask;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import camera.stream.ResultTask;
import camera.stream.TaskStep;

import com.burnweb.rnsendintent.RNSendIntentModule;
import com.dieam.reactnativepushnotification.modules.RNPushNotificationListenerService;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.material.appbar.AppBarLayout$BaseBehavior;
import com.wenkesj.voice.VoiceModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

public final class RunnableTask implements Runnable {

    // Selects which job run() performs
    public final int taskId;

    // Arguments of the job; their meaning depends on taskId
    public Object firstArg, secondArg, thirdArg;

    /**
     * Stores the arguments in parameter order: oPar becomes firstArg, oTwo secondArg and oOne
     * thirdArg. Each case casts them to its own types, so a mismatched argument fails with
     * ClassCastException when run() reaches that cast.
     */
    public RunnableTask(Object oPar, Object oTwo, Object oOne, int ID) {
        taskId = ID; firstArg = oPar; secondArg = oTwo; thirdArg = oOne;
    } // #constructor

    /**
     * Fills the same fields in a different parameter order: oOne goes to secondArg, oTwo to
     * thirdArg and oPar to firstArg. The boolean only distinguishes this overload from the first.
     */
    public RunnableTask(Object oOne, Object oTwo, Object oPar, int ID, boolean bool) {
        taskId = ID; secondArg = oOne; thirdArg = oTwo; firstArg = oPar;
    } // #constructor

    /**
     * Leaves all three arguments null with taskId 1, so callers must assign them through the
     * public fields before run() is called.
     */
    public RunnableTask() {
        taskId = 1;
    } // #constructor


    @Override
    public final void run() {
        // Each taskId runs a different job with the three stored arguments
        switch (this.taskId) {
            // Drives a header scroll animation frame by frame: firstArg is the behavior, secondArg
            // the coordinator layout and thirdArg the child being moved.
            case 0: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) secondArg;
                View child = (View) thirdArg;

                // Stop once the child or the scroller is gone
                if (child == null || ((AppBarLayout$BaseBehavior) firstArg).d == null) return;
                // While computeScrollOffset returns true the animation is still running, so the
                // current Y is applied and the task reposts itself. This repeats once per frame
                // until it returns false.
                if (((AppBarLayout$BaseBehavior) firstArg).d.computeScrollOffset()) {
                
                    ((AppBarLayout$BaseBehavior) firstArg)
                        .F(coordinatorLayout, child, ((AppBarLayout$BaseBehavior) firstArg).d.getCurrY());

                    // postOnAnimation queues this same runnable for the next animation frame.
                    // Without it the movement would stop after a single step.
                    child.postOnAnimation(this);
                    
                } 
                
                else {
                    // The child is cast to HeaderLayout here, so case 0 requires it to be one even
                    // though the branch above treats it as a plain View.
                    HeaderLayout header = (HeaderLayout) child;
                    ((AppBarLayout$BaseBehavior) firstArg).G(coordinatorLayout, header);

                    // Once the fling has settled, update the lifted state
                    if (header.liftOnScroll) {
                        header.setLiftedState(header.shouldLift(AppBarLayout$BaseBehavior.A(coordinatorLayout)));
                    }
                } // #if
                
            return; }

            // Runs the request synchronously on the current thread. Any exception is swallowed and
            // leaves result null, and that null is still delivered.
            case 1: {
                Object result = null;
                try { result = ((RequestCallable) secondArg).call(); } catch (Exception ignored) {}

                // The listener and result are wrapped as a DispatchRunnable with id 2 and posted,
                // so delivery happens on the handler's thread rather than on the thread running
                // this task.
                Handler handler = (Handler) firstArg;
                final ReplyConsumer listener = (ReplyConsumer) thirdArg;

                // #handler.post
                handler.post(new DispatchRunnable(2, listener, result));
                return;
            } 
            
            // Completes secondArg with the outcome of the continuation in thirdArg applied to the
            // earlier ResultTask in firstArg.
            case 2: {
                final CompletableTask completableTask = (CompletableTask) secondArg;
                // CancellationException is caught before Exception because it is a subclass. This
                // order maps cancellation to cancel() and every other failure to setException().
                try {
                    completableTask.setResult(((TaskStep) thirdArg).then((ResultTask) firstArg));
                } catch (CancellationException e) {
                    completableTask.cancel();
                } catch (Exception e) {
                    completableTask.setException(e);
                } // #try-catches
                return;
            }

            case 3: {
                // The job is skipped entirely when CrashGuard reports this runnable as crashing.
                // Otherwise any Throwable from loading is handed to CrashGuard instead of
                // propagating out of run().
                if (CrashGuard.isCrashing(this)) return;
                try { LegacyContentInfo.load((Context) secondArg, (String) thirdArg, (ContentCallback) firstArg); } 
                
                catch (Throwable th) { CrashGuard.handleThrowable(this, th); }
                return;
            }

            case 4: {
                // Callback protocol: false signals success, while a failure from either
                // VoiceModule call passes the exception message instead.
                final Callback callback = (Callback) this.thirdArg;
                final VoiceModule voiceModule = (VoiceModule) this.firstArg;

                try {
                    VoiceModule.d(voiceModule, ((ReadableMap) this.secondArg));
                    VoiceModule.b(voiceModule, true);
                    callback.invoke(false);
                } catch (Exception e) { callback.invoke(e.getMessage()); }
                return;
            }

            case 5: {
                // Results go only through the promise: EINVAL for an unknown algorithm, EISDIR for
                // a local directory, ENOENT when no stream opens, and EUNSPECIFIED for any
                // exception, including one from getInstance. Otherwise the promise resolves with
                // the hex digest.
                String path = (String) this.secondArg;
                String algorithm = (String) this.thirdArg;
                Promise promise = (Promise) this.firstArg;

                try {
                    // Maps the accepted lowercase names to JCA algorithm names; for example,
                    // sha256 becomes SHA-256. Keys are case-sensitive, so SHA256 is rejected with
                    // EINVAL.
                    HashMap<String, String> algorithms = new HashMap<>();
                    algorithms.put("md5", "MD5");
                    algorithms.put("sha1", "SHA-1");
                    algorithms.put("sha224", "SHA-224");
                    algorithms.put("sha256", "SHA-256");
                    algorithms.put("sha384", "SHA-384");
                    algorithms.put("sha512", "SHA-512");

                    if (!algorithms.containsKey(algorithm)) promise
                            .reject("EINVAL", "Invalid algorithm '" + algorithm + "', must be one of md5, sha1, sha224, sha256, sha384, sha512");
                    
                    // A local path that points at a directory can't be hashed
                    else if (!path.startsWith("content://") && new File( PathResolver.resolve(path) ).isDirectory())
                            promise.reject("EISDIR", "Expecting a file but '" + path + "' is a directory");

                    else {
                        MessageDigest md = MessageDigest.getInstance(algorithms.get(algorithm));
                        InputStream is = null;
                        is = ContentStreams.open(path);

                        if (is != null) {
                            // The digest is fed in chunks of up to 1 MB, so memory use does not
                            // grow with file size. update() takes only the bytes actually read in
                            // each pass.
                            byte[] buffer = new byte[1024 * 1024]; // 1 MB
                            int read;
                            try {
                                while ((read = is.read(buffer)) != -1) {
                                    md.update(buffer, 0, read);
                                }
                            } finally {
                                // Closed whether the read finished or threw.
                                is.close();
                            }

                            StringBuilder hexString = new StringBuilder();
                            // Each byte becomes two lowercase hex digits; for example, byte -1
                            // formats as ff and byte 10 as 0a, so a SHA-256 result is 64
                            // characters long.
                            for (byte b : md.digest()) {
                                hexString.append(String.format("%02x", b));
                            }

                            promise.resolve(hexString.toString());
                            return;
                        } else
                            promise.reject("ENOENT", "No such file '" + path + "'");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject("EUNSPECIFIED", e.getLocalizedMessage());
                }
                return;
            }

            case 6: {
                // Writes a new file from an array of ints. The promise resolves with the resolved
                // path, not the path as given.
                String filepath = (String) this.secondArg;
                ReadableArray data = (ReadableArray) this.thirdArg;
                Promise promise = (Promise) this.firstArg;

                try {
                    String resolvedPath = PathResolver.resolve(filepath);
                    File file = new File(resolvedPath);
                    // createNewFile returns false when the file already exists, so this job never
                    // overwrites a file; EEXIST is reported instead.
                    boolean created = file.createNewFile();

                    if (!created) {
                        promise.reject("EEXIST", "File at path `" + resolvedPath + "` already exists");
                        return;
                    }

                    OutputStream outputStream = null;
                    outputStream = new FileOutputStream(file);
                    try {
                        byte[] bytes = new byte[data.size()];
                        for (int i = 0; i < data.size(); i++) {
                            // The cast keeps only the low 8 bits: 255 is written as 0xFF and 256
                            // as 0x00, so values outside 0 to 255 wrap rather than fail.
                            bytes[i] = (byte) data.getInt(i);
                        }

                        outputStream.write(bytes);
                    } finally {
                        // Closed whether the write finished or threw.
                        outputStream.close();
                    }
                    promise.resolve(resolvedPath);
                } catch (Exception e) {
                    promise.reject("EUNSPECIFIED", e.getLocalizedMessage());
                }
                return;
            }

            case 7: {
                String error;
                String from = (String) this.secondArg;
                String destination = (String) this.thirdArg;

                Callback callback = (Callback) this.firstArg;

                destination = PathResolver.resolve(destination);

                InputStream inputStream =
                    null;

                OutputStream outputStream =
                    null;

                try {
                    inputStream = ContentStreams.open(from);

                    // A null stream means the source could not be opened. The callback gets the
                    // message, and the destination is never touched.
                    if (inputStream == null) {
                        callback.invoke(
                            "Source file at path`" + from + "` does not exist or can not be opened");

                        return;
                    }

                    else if (new File(destination).exists() || new File(destination).createNewFile()) {
                        // An existing destination is opened with FileOutputStream, which truncates
                        // it, so an existing file is overwritten. The branch below is reached only
                        // when the file does not exist and createNewFile returns false.
                        outputStream = new FileOutputStream(destination);

                        byte[] buff = new byte[1024 * 10]; int len;
                        // Copies in 10 KB chunks until read returns no bytes.
                        while ((len = inputStream.read(buff)) > 0) {
                            outputStream.write(buff, 0, len);
                        } // #while

                        try {
                            inputStream.close(); outputStream.close();
                            // An empty error marks success; any other text is reported to the
                            // callback as the error.
                            error = "";
                        } catch (Exception e) { error = "" + e.getLocalizedMessage(); }
                    }


                    else {
                        callback.invoke("Destination file at '" + destination + "' already exists");
                        try {
                            inputStream.close();
                        } catch (Exception E) {
                            E.getLocalizedMessage();
                        }
                        return; 
                    } // #if
                }

                catch (Exception e) {
                    // On failure, each stream that was opened is closed. A close failure appends
                    // its message directly after the first one, with no separator.
                    error = "" + e.getLocalizedMessage();
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception E) {
                        error = new StringBuilder().append(error).append(E.getLocalizedMessage()).toString();
                    }
                }

                catch (Throwable t) {
                    // Throwables that are not Exceptions are rethrown after closing, so the
                    // callback is not invoked on that path.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception E) {
                        E.getLocalizedMessage();
                    }
                    throw t;
                }

                // Reaching here means either the copy branch or the Exception handler set error.
                // An empty value calls back with no arguments; anything else passes the message.
                if (error != "")
                    callback.invoke(error);

                else
                    callback.invoke();
                return;
            }

            case 8: {
                String[] paths, mimeTypes;

                ReadableArray files = (ReadableArray) secondArg;

                // paths and mimeTypes are parallel arrays sized to the input. An entry without a
                // path key leaves both of its slots null, and a path without a mime key leaves
                // only the type null.
                paths = new String[files.size()]; mimeTypes = new String[paths.length];

                for (int i = 0; i < files.size(); i++) {
                    ReadableMap fileMap = files.getMap(i);

                    if (fileMap.hasKey("path")) {
                        paths[i] = fileMap.getString("path");

                        if (fileMap.hasKey("mime")) {
                            mimeTypes[i] = fileMap.getString("mime");
                        } else
                            mimeTypes[i] = null;
                    }
                } // #for-loop

                ReactApplicationContext ctx = (ReactApplicationContext) thirdArg;
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                    ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

                Callback callback = (Callback) firstArg;
                try {
                    // Scan results are delivered through MediaScanListener. Only an exception
                    // thrown while starting the scan is reported here, as the message with a null
                    // second argument.
                    MediaScannerConnection.scanFile(ctx,
                        paths, mimeTypes,
                        new MediaScanListener(callback));


                } catch (Exception e) {
                    callback.invoke(e.getLocalizedMessage(), null);
                } // #try-catch
                return;
            }

            case 9: {

                // thirdArg supplies the chooser title. FLAG_ACTIVITY_NEW_TASK lets the chooser
                // start from a context that is not an Activity.
                Intent chooser = Intent.createChooser((Intent) secondArg, (String) thirdArg);
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RNSendIntentModule.b((RNSendIntentModule) firstArg).startActivity(chooser);
                return;
            }

            // Every taskId other than 0 to 9, including negative ones, lands here; it hands
            // thirdArg to the push service once a React context exists.
            default: {
                ReactApplication reactApplication = (ReactApplication) ((RNPushNotificationListenerService) secondArg).getApplication();
                ReactInstanceManager mReactInstanceManager = reactApplication.getReactNativeHost()
                    .getReactInstanceManager();

                ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
                // When a context is already running, the string is delivered immediately.
                if (reactContext != null) {
                    RNPushNotificationListenerService.c((RNPushNotificationListenerService) firstArg,
                        (ReactApplicationContext) reactContext, (String) thirdArg);

                } else {
                   // Wait for the React context, starting its creation if needed
                    mReactInstanceManager.addReactInstanceEventListener(new ContextReadyListener(this, mReactInstanceManager));

                    // Creation is started only if it has not begun, so a startup already in
                    // progress is not triggered twice. Either way, the listener registered above
                    // waits for it.
                    if (!mReactInstanceManager.hasStartedCreatingInitialContext()) {
                        mReactInstanceManager.createReactContextInBackground();
                    }
                }

                return;
            }
        } // #switch-case
        
    } // #run()
    
} // #RunnableTask
