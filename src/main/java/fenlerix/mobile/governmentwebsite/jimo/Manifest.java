/*
 * Holds the permission name string as a constant for code to reference.
 */
package fenlerix.mobile.governmentwebsite.jimo;

public final class Manifest { 
    public static final class permission {
        public final static java.lang.String DELETE_PACKAGES="android.permission.DELETE_PACKAGES";
    }
}
