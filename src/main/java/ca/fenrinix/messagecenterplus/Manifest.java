/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package ca.fenrinix.messagecenterplus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ca.fenrinix.messagecenter.permission.C2D_MESSAGE";
    }
}
