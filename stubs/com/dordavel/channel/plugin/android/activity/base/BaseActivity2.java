// Stand-in for the chat plugin's activity base (not served by a registry): the base class of the plugin's own screens.
package com.dordavel.channel.plugin.android.activity.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity2 extends AppCompatActivity {
}
