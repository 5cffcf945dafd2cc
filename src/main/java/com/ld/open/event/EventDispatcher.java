/*
 * Process-wide publish/subscribe hub. All subscribers sit in one shared list, and post hands the
 * same event object to each of them in turn.
 */
package com.ld.open.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands posted events to the registered subscribers, in the caller's thread and in register
 * order.
 */
public class EventDispatcher {

    /**
     * Hears every posted event; it checks the event's type itself.
     */
    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        // Registering the same subscriber twice, as judged by equals, keeps a single entry, so it
        // hears each event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        // Because the list is copy-on-write, a subscriber can register or unregister inside
        // onEvent: the loop keeps the snapshot it started with, so the change applies from the
        // next post. An exception thrown by one subscriber stops delivery to the rest.
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
