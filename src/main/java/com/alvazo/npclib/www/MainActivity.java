/*
 * Launcher screen that opens PrivateLibWebActivity unless the stored acceptance flag is 1. It then
 * shows PrivateRuleDialog with no link map, so the dialog's two links open LibWebActivity on its
 * fixed page.
 */
package com.alvazo.npclib.www;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvazo.npclib.www.dialog.PrivateRuleDialog;

public class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npc_lib_activity_main);
        PrivateLibWebActivity.startIfNotAccepted(new Intent(), this);
        PrivateRuleDialog dialog = new PrivateRuleDialog(MainActivity.this, null);
        dialog.show();
    }
}
