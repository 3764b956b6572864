/*
 * Launch screen that logs a decoded string and shows the library PrivacyDialog, with text looked
 * up through ResourceIdentifier. Only when the user agrees does it start the cocos2dx AppActivity
 * and finish itself.
 */
package com.pelvibex.sdk.channel.egsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eg.sdk.internal.widget.PrivacyDialog;
import com.eg.sdk.util.ResourceIdentifier;
import com.pelvibex.sdk.open.utils.StringTable;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println(StringTable.decode(StringTable.decode("")));

        showSplash();
    }

    private void showSplash() {
        PrivacyDialog.showDialog(ResourceIdentifier.getString(StringTable.decode(StringTable.decode(""))), new PrivacyDialog.OnAgreeCallback() {
            @Override
            public void onAgreed() {
                startGame();
            }
        });
    }

    /**
     * Finishing after startActivity removes the splash from the back stack; if launching throws,
     * the error is printed and the splash stays open.
     */
    private void startGame() {
        try {
            Intent intent = new Intent(SplashActivity.this, AppActivity.class);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
