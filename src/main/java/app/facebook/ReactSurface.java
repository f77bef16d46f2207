package app.facebook;

import android.content.Context;

import com.facebook.react.uimanager.events.EventDispatcher;

import app.widget.LoginButtonView;

/** The login button as a React Native view: it sends its events through eventDispatcher. */
public class ReactSurface extends LoginButtonView {
    public EventDispatcher eventDispatcher;

    public ReactSurface(Context context) {
        super(context);
        eventDispatcher = getEventDispatcher();
    }
}
