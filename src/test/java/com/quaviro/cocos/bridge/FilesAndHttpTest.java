/*
 * Exercises three bridge paths between the game script and the Android side: choosing a picture,
 * uploading a file to object storage, and HTTP requests that the native side hands to the engine.
 * Each test starts a call as the engine would. It then drives the Android side through Robolectric
 * shadows and reads back the callback string the script receives, parsing its JSON. The upload
 * test depends on the fake storage server from the base class. The HTTP test switches the shadow
 * network off partway through, so the order of its calls matters.
 */
package com.quaviro.cocos.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.cocos2dx.javascript.ApiManager;
import org.cocos2dx.javascript.BridgeTestBase;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Pictures the player picks, files the game uploads, and requests through the engine's HTTP agent. */
public class FilesAndHttpTest extends BridgeTestBase {

    /**
     * Nine arbitrary bytes. Their length and content are compared with the size field and with the
     * copied file that the script receives.
     */
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void aPickedPictureReachesTheScriptAsAReadableFile() throws Exception {
        engineRuns(() -> CocosBridgeAPI.choosePicture("{\"count\":1}", "pick"));
        settle();
        // The bridge first asks for write-storage permission and then starts the picker for a
        // result.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PICTURE));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The answer holds code 0 and a data field that is itself a JSON string, so it is parsed a
        // second time to reach the files array.
        JSONObject answer = json(awaitEngine("choosePictureCallback"));
        assertEquals(0, answer.getInt("code"));
        JSONObject file = new JSONObject(answer.getString("data")).getJSONArray("files").getJSONObject(0);
        assertEquals(PICTURE.length, file.getLong("size"));
        // The file path points at a copy the script can read, holding exactly the bytes the
        // content resolver served.
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(file.getString("filePath")).toPath()));

        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // A cancelled pick still answers, with code -1.
        assertEquals(-1, json(awaitEngine("choosePictureCallback")).getInt("code"));
        // another request's result is not the picker's
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(0, reached("choosePictureCallback").size());
    }

    /**
     * Builds the upload request JSON from the fake server's host, a storage key of avatars/ plus
     * the file name, the given authorization, a fixed security token and the local path.
     */
    private String upload(File file, String authorization) throws Exception {
        return new JSONObject().put("cosHost", server.uploadHost).put("cosKey", "avatars/" + file.getName())
                .put("authorization", authorization).put("securityToken", "token-1")
                .put("filePath", file.getPath()).toString();
    }

    @Test
    public void anUploadPutsTheFileIntoTheStorageAndDropsIt() throws Exception {
        File file = new File(app.getCacheDir(), "avatar-7.jpg");
        Files.write(file.toPath(), PICTURE);
        engineRuns(() -> CocosBridgeAPI.uploadFile(upload(file, ""), "upload1"));
        // An empty authorization is refused with 403 and the local file stays, so the second
        // upload can reuse it.
        assertEquals(403, json(awaitEngine("uploadFileCallback")).getInt("code"));
        assertTrue(file.exists());

        engineRuns(() -> CocosBridgeAPI.uploadFile(upload(file, "q-sign-1"), "upload2"));
        String call = awaitEngine("uploadFileCallback");
        // The answer carries the call's own id, here upload2, so answers to different uploads can
        // be told apart.
        assertTrue(call, call.startsWith("uploadFileCallback(upload2, "));
        assertEquals(0, json(call).getInt("code"));
        assertArrayEquals(PICTURE, server.uploads.get("avatars/avatar-7.jpg"));
        // After a successful upload the local file is deleted.
        assertFalse(file.exists());

        engineRuns(() -> CocosBridgeAPI.uploadFile("{}", "upload3"));
        // A request with none of the fields fails with -1001.
        assertEquals(-1001, json(awaitEngine("uploadFileCallback")).getInt("code"));
    }

    @Test
    public void requestsGoThroughTheEnginesAgentAndItsAnswerComesBackOnce() throws Exception {
        List<String> answers = new ArrayList<>();
        CocosBridgeAPI.HttpCallback callback = (code, message, body) -> answers.add(code + " " + message + " " + body);
        // POST reaches the engine as method 0 and GET as method 1. A null parameter string becomes
        // {}, and each request ends with an id made of http_ and digits.
        ApiManager.httpPost("/rank/top", "{\"top\":10}", callback);
        ApiManager.httpGet("/rank/mine", null, callback);
        List<String> requests = reached("httpRequest");
        assertTrue(requests.get(0), requests.get(0).startsWith("httpRequest(0, /rank/top, {\"top\":10}, http_"));
        assertTrue(requests.get(1), requests.get(1).startsWith("httpRequest(1, /rank/mine, {}, http_"));
        // Pulls the trailing http_ id out of the first request so that its answer can be
        // delivered.
        String id = requests.get(0).replaceAll(".*, (http_\\d+)\\)$", "$1");
        CocosBridgeAPI.onHttpRequestCallback(id, 200, "OK", "[1,2]");
        // Delivering the same id twice still reaches the callback only once.
        CocosBridgeAPI.onHttpRequestCallback(id, 200, "OK", "[1,2]");
        assertEquals(List.of("200 OK [1,2]"), answers);

        // A blank path fails with -1001. Once no active network is reported, a valid request fails
        // with -1003. Both answers have an empty body, and no httpRequest call is expected for
        // either.
        ApiManager.httpPost(" ", "{}", callback);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ApiManager.httpGet("/rank/top", "{}", callback);
        assertEquals(List.of("200 OK [1,2]", "-1001 http precondition failed ", "-1003 http precondition failed "), answers);
        assertEquals(0, reached("httpRequest").size());
    }
}
