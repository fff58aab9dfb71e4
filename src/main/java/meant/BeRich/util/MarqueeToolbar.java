/*
 * Toolbar whose title is shown in a descendant TextView with id newTitle instead of through the
 * built-in title. Each setTitle call first tries, until it succeeds, to set the built-in title
 * view to marquee with endless repeat at 16sp. A failure is logged and leaves marqueeEnabled
 * false, so the next setTitle tries again. selectTitle marks that built-in view selected, which a
 * TextView needs before a marquee scrolls.
 */
package meant.BeRich.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

import meant.BeRich.R;

public class MarqueeToolbar extends Toolbar {

    public MarqueeToolbar(Context context) {
        super(context);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Becomes true after the first successful enableMarquee and stops further reflection.
     */
    boolean marqueeEnabled = false;
    TextView titleView, newTitleView;

    // Reaches Toolbar's private title view by its field name to make it scroll
    private boolean enableMarquee() {
        // The NullPointerException case covers the field holding null because the title view has
        // not been created yet, which makes a later retry worthwhile.
        try {
            Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleView = (TextView) f.get(this);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee scroll forever.
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void selectTitle() {
        // Does nothing until enableMarquee has found the title view.
        if (titleView != null) {
            titleView.setSelected(true);
        }
    }
    @Override
    public void setTitle(CharSequence title) {
        if (!marqueeEnabled)
            marqueeEnabled = enableMarquee();
        // The layout must contain a TextView with id newTitle. It is looked up again on every
        // call.
        newTitleView = (TextView)findViewById(R.id.newTitle);
        newTitleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        if (!marqueeEnabled)
            marqueeEnabled = enableMarquee();
        newTitleView = (TextView)findViewById(R.id.newTitle);
        newTitleView.setText(resId);
    }
}
