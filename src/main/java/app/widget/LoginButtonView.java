package app.widget;

import android.content.Context;
import android.widget.Button;

import com.cyrodex.fia.R;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Set;

import app.facebook.LogoutListener;
import app.sdk.DatabaseHolder;

/** The Facebook login button: its label and colour follow the current access token (LogoutListener kind 1). */
public class LoginButtonView extends Button {
    public LoginButtonView(Context context) {
        super(context);
        updateText();
        updateStyle();
        new LogoutListener(this, 1);
    }

    /** The dispatcher of this view's events to JS. */
    public EventDispatcher getEventDispatcher() {
        return UIManagerHelper.getEventDispatcherForReactTag((ReactContext) getContext(), getId());
    }

    /** The permissions as a JS argument array, in name order. */
    public static Object[] permissionArray(LoginButtonView view, Set<String> permissions) {
        return permissions.stream().sorted().toArray();
    }

    private boolean loggedIn() {
        return DatabaseHolder.instance.get().getCurrent() != null;
    }

    public void updateText() {
        setText(loggedIn() ? R.string.login_button_log_out : R.string.login_button_log_in);
    }

    public void updateStyle() {
        boolean in = loggedIn();
        setBackgroundColor(getContext().getColor(in ? R.color.login_button_logged_in : R.color.login_button_logged_out));
        setTextColor(getContext().getColor(in ? R.color.login_button_logged_in_text : R.color.login_button_logged_out_text));
    }
}
