/*
 * Opens a popup menu from menu_post for one reply. The first item is always hidden. The second is
 * hidden when no user is signed in, or when the reply is someone else's and the user's level is
 * above 1. Selections go to ReplyMenuItemClickListener, which reads this listener's adapter and
 * reply.
 */
package meant.BeRich.community;

import android.view.View;
import android.widget.PopupMenu;

import meant.BeRich.R;
import meant.BeRich.util.AppGlobals;

class ReplyMoreClickListener implements View.OnClickListener {
    final ReplyAdapter adapter;
    final Reply reply;

    ReplyMoreClickListener(ReplyAdapter adapter, Reply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {

        PopupMenu popup = new PopupMenu(adapter.context, v);
        adapter.parent.getActivity().getMenuInflater().inflate(R.menu.menu_post, popup.getMenu());

        popup.getMenu().getItem(0).setVisible(false);

        if (AppGlobals.firebaseAuth.getCurrentUser() == null) {
            popup.getMenu().getItem(1).setVisible(false);
        } else {
            // The reply's author and users at level 1 or lower keep the second menu item.
            if (!reply.getUid().equals(AppGlobals.firebaseAuth.getCurrentUser().getUid()) && AppGlobals.userInfo.getLevel() > 1) {
                popup.getMenu().getItem(1).setVisible(false);
            }
        }

        popup.setOnMenuItemClickListener(new ReplyMenuItemClickListener(this));
        popup.show();
    }
}
