package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: the framework's fragment does the work
 * (the only support-v4 on Maven Central, r7, lacks nested fragments).
 */
public class Fragment extends android.app.Fragment {
}
