package app.callback;

/**
 * A platform call waiting for its activity result (share dialogs). The result processors in
 * app.facebook.ResultHandler receive it with each outcome.
 */
public class PendingCall {
}
