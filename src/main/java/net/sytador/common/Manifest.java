/*
 * Exposes one custom permission name under Manifest.permission, like Android's generated classes.
 */
package net.sytador.common;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.sytador.shopping4pad.sg.permission.C2D_MESSAGE";
    }
}
