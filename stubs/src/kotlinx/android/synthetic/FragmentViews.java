// Stand-in for the Kotlin Android Extensions' synthetic view accessors (kotlinx.android.synthetic):
// the view of a fragment by id, null while the fragment has no view. Written in Java so that the
// accessors built on it keep a platform type, as the plugin's did: callers may use both "." and "?.".
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentViews {
    private FragmentViews() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : (T) view.findViewById(id);
    }
}
