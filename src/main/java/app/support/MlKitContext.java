package app.support;

import common.Checks;

public final class MlKitContext {
    public static MlKitContext instance;
    public components.ComponentRegistry componentRegistry;
    public static final Object lock = new Object();

    /**
     * Throws when init has not run, so this must not be called before initialization.
     */
    public static MlKitContext getInstance() {
        MlKitContext mlKitContext;
        synchronized (lock) {
            Checks.checkState("MlKitContext has not been initialized", instance != null);
            mlKitContext = instance;
            Checks.checkNotNull(mlKitContext);
        }
        return mlKitContext;
    }

    public final Object get(Class klass) {
        // Rejects calls on an instance that is no longer the current singleton.
        Checks.checkState("MlKitContext has been deleted", instance == this);
        Checks.checkNotNull(this.componentRegistry);
        return this.componentRegistry.get(klass);
    }
}
