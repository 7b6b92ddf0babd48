package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding:viewbinding (not served by the registries here): the one
 * member the hand-written binding classes implement.
 */
public interface ViewBinding {
    View getRoot();
}
