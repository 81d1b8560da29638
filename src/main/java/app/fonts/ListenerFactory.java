package app.fonts;

import androidx.appcompat.widget.o4_2;

import components.InstanceFactory;

import java.util.Set;

/**
 * Stateless factory shared through INSTANCE.
 */
public final class ListenerFactory implements InstanceFactory {
    public static final ListenerFactory INSTANCE = new ListenerFactory();

    @Override
    public final Object create(o4_2 container) {
        // Any registered callback makes the ResultWrapper constructor throw, so only an empty set
        // succeeds.
        Set callbacks = container.j(FontRequestCallback.class);
        return new ResultWrapper(callbacks);
    }
}
