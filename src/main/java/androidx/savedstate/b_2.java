/*
 * Restores and saves state for the owner passed to the constructor. The restore method must run
 * only once, while the owner's lifecycle is still INITIALIZED. The save method later merges what
 * was restored with what each registered entry now supplies, under one bundle key.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.d_2;
import androidx.lifecycle.h_2;

import java.util.Map;

public final class b_2 {
    public final c_2 a;
    public final a_2 b;

    public b_2(c_2 owner) {
        a = owner;
        b = new a_2();
    }

    public void a(Bundle savedState) {
        d_2 lifecycle = a.a();
        if (((h_2) lifecycle).b_4 != d_2.c_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(a));
        a_2 registry = b;
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null saved state is allowed: the registry is still marked restored, with nothing
        // pulled in.
        if (savedState != null) {
            registry.b_4 = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(registry));
        registry.c = true;
    }

    public void b(Bundle outBundle) {
        a_2 registry = b;
        Bundle components = new Bundle();
        Bundle restored = registry.b_4;
        if (restored != null) {
            // Restored values are put in first, so an entry registered under the same key
            // overrides the older value.
            components.putAll(restored);
        }
        z.b_2.d_2 iterator = registry.a.p();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((a_2.b_2) entry.getValue()).a());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
