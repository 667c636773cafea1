/*
 * A Robolectric journey in which storage is refused once at start. The test signs the student in
 * without storage and clears the data repository. It then delivers two denials to the permission
 * fragment by hand, as the system's answer to its prompt. The app's retry dialog must appear while
 * no repository and no user-info request exist yet. Granting and then confirming the dialog lets
 * the start create the repository and reach MainActivity.
 */
package com.xh.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.xh.library.data.LibraryDataRepo;
import com.xh.module.home.mvp.view.impl.MainActivity;
import com.xh.module.launch.mvp.view.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: storage refused, asked again, then granted: the storage-backed managers start and so does the app. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Both storage permissions, in the order the permission and result arrays below use.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public Shell shell = new Shell();

    @Test
    @SuppressWarnings("deprecation")
    public void refusedStorageIsAskedAgainAndTheStartGoesOnOnceGranted() throws Exception {
        // false leaves storage ungranted, so the start has to ask for it.
        Application app = Shell.prepare(Shell.USER, false);
        // Cleared so that the assertions can tell whether the start created the repository again.
        LibraryDataRepo.dataRepo = null;
        // Each permission is set to report that a rationale should be shown.
        for (String p : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        WelcomeActivity welcome = Shell.launch(WelcomeActivity.class, null).get();
        // The permission request runs in a fragment found by this tag. Its result is delivered by
        // hand below.
        Fragment request = welcome.getFragmentManager().findFragmentByTag("XXPermissions");
        // the system's permission prompt
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // The answer reaches the fragment with request code 1025 and one denial for each of the
        // two permissions.
        request.onRequestPermissionsResult(1025, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Dialog dialog = Shell.dialog();
        assertTrue(Shell.texts(dialog.getWindow().getDecorView()).contains("请授予权限，否则应用无法正常工作"));
        // While storage is refused, the repository stays null and the user-info request is never
        // sent.
        assertNull(LibraryDataRepo.dataRepo);
        assertTrue(shell.requests("GET", "/api/v5/user/1001/subjects/3").isEmpty());

        // Granting before the click means both permissions are already held when the dialog's
        // confirm checks them.
        shadowOf(app).grantPermissions(STORAGE);
        assertTrue(Shell.click(dialog.getWindow().getDecorView(), "确定"));
        assertNotNull(LibraryDataRepo.dataRepo);
        // Confirming lets the start go on, and the next activity it starts is MainActivity.
        assertEquals(MainActivity.class, Shell.follow(20000).get().getClass());
    }
}
