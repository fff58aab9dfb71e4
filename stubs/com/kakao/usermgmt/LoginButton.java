// Stand-in for the Kakao SDK's LoginButton (see com.kakao.auth.KakaoSDK): a yellow button that opens the session.
package com.kakao.usermgmt;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.auth.Session;

public class LoginButton extends FrameLayout {
    public LoginButton(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("카카오 로그인");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.rgb(0xFE, 0xE5, 0x00));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the session directly; the Kakao SDK's button can first offer a choice of
                // login type.
                Session.getCurrentSession().open();
            }
        });
    }
}
