package app.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/** A view event for JS: its surface, its view, and the map JS receives. */
public final class UiEvent extends Event<UiEvent> {
    public final WritableMap event;
    public final int kind;

    public UiEvent(int surfaceId, int viewId, WritableMap event, int kind) {
        super(surfaceId, viewId);
        this.event = event;
        this.kind = kind;
    }
}
