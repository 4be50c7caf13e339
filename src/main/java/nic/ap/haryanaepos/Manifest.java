/*
 * Holds one constant string naming a package-specific permission.
 */
package nic.ap.haryanaepos;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "nic.ap.haryanaepos.permission.MAPS_RECEIVE";
    }
}
