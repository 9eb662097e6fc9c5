package cat.es.es;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
