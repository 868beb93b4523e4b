package ff.globalpackage.timeregister;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
