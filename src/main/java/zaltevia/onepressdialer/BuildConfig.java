package zaltevia.onepressdialer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
