package app.widget;

import android.content.Context;
import android.widget.Button;

import com.cyrodex.fia.R;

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
