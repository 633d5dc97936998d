/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package premiumCard.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "premiumCard.app.permission.C2D_MESSAGE";
    }
}
