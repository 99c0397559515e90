package fenlerix.mobile.governmentwebsite.jimo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
