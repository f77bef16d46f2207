// Stand-in for React Native's com.facebook.react.uimanager.events.EventDispatcher: hands view events to its listeners.
package com.facebook.react.uimanager.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventDispatcher {
    public final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

    public void dispatchEvent(Event event) {
        for (Consumer<Event> l : listeners) l.accept(event);
    }
}
