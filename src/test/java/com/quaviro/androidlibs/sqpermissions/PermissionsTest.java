/*
 * Drives the permission library through Robolectric. A request made from a host activity starts a
 * RequestPermissionsActivity; the test turns that intent into a live activity, feeds it a system
 * answer and checks what reaches the listeners. The manager singleton keeps the running batch in
 * multiPermissionsHolder, so each test clears it afterwards. One test covers the storage shortcut
 * with its rationale view. The other covers a batch with one already-granted permission and a
 * group, plus a second request made while that batch is still open.
 */
package com.quaviro.androidlibs.sqpermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * Entries the recorder appends in arrival order, compared as one list at the end.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Built per test instance, so each test gets its own host and its own queue of started
     * activities.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Records each callback as a string; the group entry reads only the first two results, which
     * fits the two-permission group used below.
     */
    private final OnMultiPermissionsRequestListener recorder = new OnMultiPermissionsRequestListener() {
        @Override
        public void onPermissionRequestResult(PermissionResult r) {
            results.add(r.requestCode + ":" + r.permission + "=" + r.result);
        }

        @Override
        public void onGroupPermissionsRequestResult(GroupPermissionsResult r) {
            results.add(r.requestCode + ":group=" + r.results[0] + "," + r.results[1]);
        }

        @Override
        public void onMultiPermissionsRequestCompleted() {
            results.add("done");
        }
    };

    @After
    public void endBatch() {
        // a failed test must not leave its batch blocking the next one
        PermissionsManager.getInstance().multiPermissionsHolder = null;
    }

    /** The activity the manager started, created from its intent. */
    private RequestPermissionsActivity startedRequestActivity() {
        // Takes the oldest intent the host started, so earlier intents must already have been
        // drained.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), intent.getComponent().getClassName());
        // The manager only sends the intent; setup() runs the activity's lifecycle, and after that
        // the rationale view exists and the system request has been made.
        return Robolectric.buildActivity(RequestPermissionsActivity.class, intent).setup().get();
    }

    @Test
    public void storageRequestShowsRationaleAsksSystemAndReportsGroupResult() {
        List<GroupPermissionsResult> got = new ArrayList<>();
        SQPermissions.requestStoragePermissions(host, 7, got::add);
        RequestPermissionsActivity activity = startedRequestActivity();

        PermissionsRequestRationaleViewHolder holder = activity.permissionsRequestRationaleViewHolder;
        assertEquals("存储权限使用说明", holder.titleView.getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, asked.requestedPermissions);

        // Read is granted and write is denied; the group result keeps that order as 0 and -1, the
        // values of PERMISSION_GRANTED and PERMISSION_DENIED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(1, got.size());
        assertEquals(7, got.get(0).requestCode);
        assertArrayEquals(new int[]{0, -1}, got.get(0).results);
        // With its only request answered, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batchAsksOnlyForWhatIsMissingAndReportsEachEntryInOrder() {
        // CAMERA is granted before the batch starts, so the batch can skip the system request for
        // it and still report it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SQPermissions.createMultiPermissionsRequest()
                .addPermissionRequest(SQPermissions.createPermissionRequest(1)
                        .setPermission(Manifest.permission.CAMERA).setRationaleTitle("t").setRationaleDescription("d"))
                .addGroupPermissionsRequest(SQPermissions.createGroupPermissionsRequest(2)
                        .setPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE})
                        .setRationaleTitle("t").setRationaleDescription("d"))
                .request(host, recorder);
        RequestPermissionsActivity activity = startedRequestActivity();

        // CAMERA is granted already: no system request for it; the group is asked next.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE},
                asked.requestedPermissions);

        // A second batch while this one runs is dropped.
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
        // The empty loop above drained the host's queue, so a null next intent shows that this
        // camera request started no activity; the final list also holds no "second" entry.
        SQPermissions.requestCameraPermission(host, 9, r -> results.add("second"));
        assertNull(shadowOf(host).getNextStartedActivity());

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Idles the main looper so that any callbacks posted there have run before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Entries come in batch order: the pre-granted CAMERA as 0, then the group as -1,0 from
        // the denied RECORD_AUDIO and the granted READ_PHONE_STATE, then the completion marker.
        assertEquals(List.of("1:android.permission.CAMERA=0", "2:group=-1,0", "done"), results);
        assertTrue(activity.isFinishing());
    }
}
