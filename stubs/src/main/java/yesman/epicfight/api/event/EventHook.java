/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/** An Epic Fight hook: listeners run in order of priority, highest first. */
public class EventHook<E> {
    private record Entry<E>(Consumer<E> listener, int priority) {}

    private final List<Entry<E>> listeners = new ArrayList<>();

    public void registerEvent(Consumer<E> listener) {
        this.registerEvent(listener, 0);
    }

    public void registerEvent(Consumer<E> listener, int priority) {
        this.listeners.add(new Entry<>(listener, priority));
        this.listeners.sort(Comparator.comparingInt((Entry<E> e) -> e.priority).reversed());
    }

    public E post(E event) {
        for (Entry<E> entry : this.listeners) {
            entry.listener.accept(event);
        }
        return event;
    }

    public int listenerCount() {
        return this.listeners.size();
    }
}
