/*
 * Passes the report and delete choices from a reply's popup menu to the PostReadFragment reached
 * through the listener's adapter. It returns false in every case.
 */
package meant.BeRich.community;

import android.view.MenuItem;
import android.widget.PopupMenu;

import meant.BeRich.R;

class ReplyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ReplyMoreClickListener moreListener;

    ReplyMenuItemClickListener(ReplyMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_report:
                moreListener.adapter.parent.reportReply(moreListener.reply);
                break;
            case R.id.menu_delete:
                moreListener.adapter.parent.deleteReply(moreListener.reply);
                break;
        }

        return false;
    }
}
