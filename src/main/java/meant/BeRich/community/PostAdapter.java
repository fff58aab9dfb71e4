/*
 * Binds community posts to a RecyclerView with two kinds of row. Notices show only their contents.
 * Regular posts show the author, a relative time, the reply count, a profile thumbnail and
 * full-size images. The more button on a row opens a PopupMenu whose actions call back into the
 * owning CommunityFragment to delete, edit or report the post. Tapping any row adds a
 * PostReadFragment for that post on top of the activity's container, with a back-stack entry.
 */
package meant.BeRich.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import meant.BeRich.R;
import meant.BeRich.util.AppGlobals;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller by reference; list order is display order.
     */
    private List<Post> posts;
    private Context context;
    /**
     * Receives the menu actions and supplies the activity whose menu inflater builds the popup.
     */
    private CommunityFragment listener;
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView nickname;
        public TextView contents;
        public TextView time;
        public ImageView thumbnail;
        public TextView reply_count;
        public LinearLayout images_area;
        public ImageView more_btn;

        public PostViewHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            contents = (TextView) itemView.findViewById(R.id.contents);
            time = (TextView) itemView.findViewById(R.id.time);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            reply_count = (TextView) itemView.findViewById(R.id.reply_count);
            images_area = (LinearLayout)itemView.findViewById(R.id.images_area);
            more_btn = (ImageView)itemView.findViewById(R.id.more_btn);
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView contents;


        public NoticeViewHolder(View itemView) {
            super(itemView);
            contents = (TextView) itemView.findViewById(R.id.contents);

        }
    }

    public List<Post> getData() {
        return posts;
    }

    public Post getItem(int position) {
        return posts.get(position);
    }

    /**
     * Gives a relative label for recent times and an absolute date otherwise, based on
     * milliseconds elapsed on the current clock. Under 60 s gives the just-now label. 150,000 ms
     * is 150 s, so it reaches the minutes branch and gives "2분 전". 7,200,000 ms is 120 minutes, so
     * the hours branch gives "2시간 전". From 24 hours on, every remaining branch returns the date
     * formatted as yyyy.M.d HH:mm.
     */
    public String formatTimeString(Date date){
        // Creates a new formatter on each call, using the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.M.d HH:mm");

        // A date in the future gives a negative difference, which falls into the just-now branch.
        long diff = System.currentTimeMillis() - date.getTime();

        String postTime;

        if(diff/1000<60){
            postTime = "방금 전";
        }else if((postTime = "" + diff/(1000*60))!=null && diff/(1000*60)<60){
            postTime += "분 전";
        }else if((postTime = "" + diff/(1000*60*60))!=null && diff/(1000*60*60)<24){
            postTime += "시간 전";
        }else if((postTime = "" + diff/(1000*60*60*24))!=null && diff/(1000*60*60*24)<30){
            postTime = formatter.format(date);
        }else if((postTime = "" + diff/(1000*60*60*24*30))!=null && diff/(1000*60*60*24*30)<12){
            postTime = formatter.format(date);
        }else{
            postTime = formatter.format(date);
        }


        return postTime;
    }
    public PostAdapter(List<Post> list, Context context, CommunityFragment listener) {
        this.posts = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Notices use view type 2 and every other post type 1; onCreateViewHolder and
        // onBindViewHolder switch on the same numbers.
        if(posts.get(position).isNotice()){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch(viewType){
            case 2 :
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.listitem_post_notice, viewGroup, false);
                return new NoticeViewHolder(view);
            case 1 :
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.listitem_post, viewGroup, false);
                return new PostViewHolder(view);
        }
        // Any other view type falls back to the regular post layout.
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_post, viewGroup, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Post post = posts.get(position);
        // Switches on the holder's own type, so each cast matches the layout that
        // onCreateViewHolder built for it.
        switch (viewHolder.getItemViewType()) {

            case 2 :
                NoticeViewHolder viewHolder2 = (NoticeViewHolder) viewHolder;
                viewHolder2.contents.setText(post.getContents());
                break;
            case 1 :
                PostViewHolder viewHolder1 = (PostViewHolder) viewHolder;
                viewHolder1.nickname.setText(post.getNickname());
                viewHolder1.nickname.setTextColor(post.admin?context.getResources().getColor(R.color.colorPrimary): context.getResources().getColor(R.color.colorDarkText));
                viewHolder1.contents.setText(post.getContents());
                // A regular post must have created set; its Date is turned into a label by
                // formatTimeString.
                viewHolder1.time.setText(formatTimeString(post.getCreated().toDate()));
                // A missing reply count is shown as 0.
                viewHolder1.reply_count.setText("댓글 "+ (post.getReply()==null?"0":post.getReply()));

                // Profile images are cropped to a circle, with a placeholder shown until the load
                // completes.
                Glide.with(context).load(post.getProfile_thumb()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.ic_nothumbnail)).into(viewHolder1.thumbnail);

                // A recycled holder still holds the previous post's images, so the area is cleared
                // before this post's images are added.
                viewHolder1.images_area.removeAllViews();

                if (post.getImages()!= null && post.getImages().size()>0) {
                    if (viewHolder1.images_area.getChildCount() == 0) {

                        for (String image : post.getImages()){
                            ImageView imageView = new ImageView(context);
                            // Target.SIZE_ORIGINAL loads each image at full size instead of the
                            // ImageView's measured size.
                            Glide.with(context).load(image).override(Target.SIZE_ORIGINAL).into(imageView);
                            viewHolder1.images_area.addView(imageView);
                        }
                    }
                }

                viewHolder1.more_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, v);
                        listener.getActivity().getMenuInflater().inflate(R.menu.menu_post, popupMenu.getMenu());
                        // Hides the first two menu items when nobody is signed in, or when the
                        // post belongs to someone else and the user's level is above 1 (&& binds
                        // tighter than ||). For example, a signed-in non-author at level 1 still
                        // sees both items, but one at level 2 does not.
                        if(AppGlobals.firebaseAuth.getCurrentUser() == null ||
                                !post.getUid().equals(AppGlobals.firebaseAuth.getCurrentUser().getUid()) && AppGlobals.userInfo.getLevel()>1) {
                            popupMenu.getMenu().getItem(0).setVisible(false);
                            popupMenu.getMenu().getItem(1).setVisible(false);
                        }
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                                @Override
                                public boolean onMenuItemClick(MenuItem item){
                                    switch(item.getItemId()){
                                        case R.id.menu_delete:
                                            listener.deletePost(post);
                                            break;
                                        case R.id.menu_update:
                                            listener.editPost(post);
                                            break;
                                        case R.id.menu_report:
                                            listener.reportPost(post);
                                            break;
                                    }
                                    return false;
                                }
                        });
                        popupMenu.show();
                    }
                });
        }



        // Set on both kinds of row, so a notice opens in the reader too.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostReadFragment fragment = PostReadFragment.newInstance(post);
                // This cast holds only when the view's context is a FragmentActivity.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_left);
                // Using add rather than replace keeps the list fragment underneath, and the
                // back-stack entry lets Back remove the reader.
                fragmentTransaction.add(R.id.container,fragment,"post_reading").addToBackStack(null).commit();
            }
        });
    }
}
