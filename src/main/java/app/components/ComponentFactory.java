/*
 * Builds a registrar's component from a container, with the registrar chosen by an integer kind.
 * Kind 0 calls the ABT registrar and any other value calls the performance registrar, so the two
 * shared constants cover both branches.
 */
package app.components;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;

import app.dispatch.ComponentContainer;
import app.dispatch.InstanceFactory;

public final class ComponentFactory implements InstanceFactory {

    /** ABT component registrar factory. */
    public static final ComponentFactory ABT_FACTORY = new ComponentFactory(0);

    /** Performance component registrar factory. */
    public static final ComponentFactory PERF_FACTORY = new ComponentFactory(1);

    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Only 0 is matched exactly; for example, kind 5 falls to the default and builds the
        // performance component.
        switch (kind) {
            case 0:
                return AbtRegistrar.a(container);
            default:
                return FirebasePerfRegistrar.a(container);
        }
    }
}
