/*
 * Sends VIEW intents carrying warrior links to the game activity and reads the kept params back
 * through onComOperate. Operation 3 returns them as a JSON string in data, and operation 4 clears
 * them. operate runs one operation on the GL thread and takes the commonCallback answering it by
 * its "link" plus type id.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.quaviro.cocos.bridge.CocosBridgeAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Links that open the game (scheme "warrior", host the package) and the params the script reads. */
public class DeepLinkTest extends BridgeTestBase {

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private JSONObject operate(int type) throws Exception {
        // The callback id carries the operation number, so each answer is matched to the request
        // that asked for it.
        engineRuns(() -> ApiManager.onComOperate(type, "{}", "link" + type));
        String call = awaitEngine("commonCallback");
        assertTrue(call, call.startsWith("commonCallback(link" + type + ", "));
        return json(call);
    }

    @Test
    public void aLinkToTheRunningGameKeepsItsParamsUntilTheScriptClearsThem() throws Exception {
        engineRuns(() -> CocosBridgeAPI.registerScheme("scheme"));
        game.newIntent(link("warrior://org.cocos2dx.javascript/open?room=42&from=share"));
        // With a scheme callback registered, a new link is announced through schemeCallback with
        // empty data. The params themselves are read through operation 3.
        assertEquals("schemeCallback(scheme, )", awaitEngine("schemeCallback"));
        assertEquals(new JSONObject("{\"room\":\"42\",\"from\":\"share\"}").toString(),
                new JSONObject(operate(3).getString("data")).toString());

        assertEquals(0, operate(4).getInt("code"));
        // After clearing, data is the empty string, not an empty JSON object.
        assertEquals("", operate(3).getString("data"));
    }

    @Test
    public void onlyTheGamesSchemeAndHostAreTaken() throws Exception {
        game.newIntent(link("warrior://org.cocos2dx.javascript?room=1"));
        game.newIntent(link("warrior://other.host?room=2"));
        game.newIntent(link("https://org.cocos2dx.javascript?room=3"));
        // Only the first link matches both the scheme and the host, and it needs no path. The
        // links with another host or with https leave the kept params as room=1.
        assertEquals("{\"room\":\"1\"}", operate(3).getString("data"));
    }

    @Test
    public void aLinkThatStartsTheGameIsKeptToo() throws Exception {
        // A link in the intent that starts a new activity is kept the same way as one delivered to
        // the running game.
        Robolectric.buildActivity(AppActivity.class, link("warrior://org.cocos2dx.javascript?room=7")).setup();
        assertEquals("{\"room\":\"7\"}", operate(3).getString("data"));
    }
}
