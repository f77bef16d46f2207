package app.facebook;

import android.content.Context;

import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Set;
import java.util.TreeSet;

import app.widget.LoginButtonView;

/** The login button as a React Native view: it sends its events through eventDispatcher. */
public class ReactSurface extends LoginButtonView {
    public EventDispatcher eventDispatcher = new EventDispatcher();

    public ReactSurface(Context context) {
        super(context);
    }

    /** The permissions in order, as JS arguments. */
    public static Object[] permissionArray(ReactSurface view, Set<String> permissions) {
        return new TreeSet<>(permissions).toArray();
    }
}
