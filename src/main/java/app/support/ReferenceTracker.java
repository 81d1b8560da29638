/*
 * Holds a shared reference queue and a synchronized reference set as public final fields.
 */
package app.support;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ReferenceTracker {
    public final ReferenceQueue referenceQueue = new ReferenceQueue<>();
    /**
     * Single calls lock the set, but iteration must run inside synchronized on this set.
     */
    public final Set references = Collections.synchronizedSet(new HashSet());
}
