// Stand-in for the chat plugin's chat screen (not served by any registry): shows the booted member's id,
// with no chat server behind it.
package com.dordavel.channel.plugin.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;

public class ChatActivity extends BaseActivity2 {
    public static final String MEMBER_ID = "memberId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView member = new TextView(this);
        member.setText(getIntent().getStringExtra(MEMBER_ID));
        setContentView(member);
    }
}
