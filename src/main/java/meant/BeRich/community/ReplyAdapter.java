/*
 * Binds a RecyclerView of replies in two layouts: a full row for live replies and a reduced row
 * for deleted ones, chosen by getItemViewType and built in onCreateViewHolder. A full row shows
 * the nickname, a relative time, an optional reply-to prefix and an emoticon or images. Its reply
 * and more buttons call back into the PostReadFragment passed in. The reply list is kept by
 * reference, so changes made through getData show up after the adapter is notified.
 */
package meant.BeRich.community;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import meant.BeRich.R;

public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Views that both row layouts share, and the only holder used for deleted replies.
     */
    public static class BaseReplyViewHolder extends RecyclerView.ViewHolder {
        public TextView contents;
        public TextView time;
        public TextView space_textview;

        public BaseReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            contents = itemView.findViewById(R.id.contents);
            time = itemView.findViewById(R.id.time);
            space_textview = itemView.findViewById(R.id.space_textview);
        }
    }

    /**
     * Adds the views of a full row. Its own time field hides the base one, and both are found by
     * the same id.
     */
    public static class ReplyViewHolder extends BaseReplyViewHolder {
        public TextView nickname;
        public TextView time;
        public ImageView thumbnail;
        public TextView reply_reply;
        public ImageView more_btn;
        public LinearLayout images_area;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            nickname = itemView.findViewById(R.id.nickname);
            time = itemView.findViewById(R.id.time);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            reply_reply = itemView.findViewById(R.id.reply_reply);
            more_btn = itemView.findViewById(R.id.more_btn);
            images_area = itemView.findViewById(R.id.images_area);
        }
    }

    // 데이터 저장용 변수
    private List<Reply> replies;
    public Context context;
    public PostReadFragment parent;

    // 작성 시각을 "방금 전", "n분 전" 등의 문자열로 바꾼다.
    public String formatTimeString(Date tempDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d HH:mm");

        long curTime = System.currentTimeMillis();
        long regTime = tempDate.getTime();
        long diffTime = (curTime - regTime) / 1000;
        String message = null;
        if (diffTime < 60) { // 1분전
            message = "방금 전";
        } else if ((diffTime /= 60) < 60) { //1분이후부터 1시간전까지 모두 분단위로 처리
            message = diffTime + "분 전";
        } else if ((diffTime /= 60) < 24) { // 하루전까지 시간단위로 처리
            message = (diffTime) + "시간 전";
        } else if ((diffTime /= 24) < 30) { // 30일전까지 날짜단위로 처리
            message = format.format(tempDate);
        } else if ((diffTime /= 30) < 12) { // 1년전까지 일자단위로 처리
            message = format.format(tempDate);
        } else { // 1년이 넘으면 그냥 년.월.일 표시
            message = format.format(tempDate);
        }

        return message;
    }

    // 생성자
    public ReplyAdapter(List<Reply> replies, Context context, PostReadFragment parent) {
        this.replies = replies;
        this.context = context;
        this.parent = parent;
    }

    // 데이터 반환
    public List<Reply> getData() {
        return replies;
    }

    public Reply getItem(int position) {
        return replies.get(position);
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Deleted replies get type 2 and all others type 1. onCreateViewHolder treats any type
        // other than 1 as the deleted layout.
        if (replies.get(position).deleted) return 2;
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final Reply reply = replies.get(position);
        BaseReplyViewHolder holder = (BaseReplyViewHolder) viewHolder;
        // Replies addressed to someone show the spacer view; this is also set for deleted rows.
        if (reply.getTo() != null && reply.getTo().length() > 0) holder.space_textview.setVisibility(View.VISIBLE);
        else holder.space_textview.setVisibility(View.GONE);
        // The time is written through the base holder type, so it is filled for both layouts.
        holder.time.setText(formatTimeString(reply.getCreated().toDate()));

        if (viewHolder.getItemViewType() == 1) {
            ReplyViewHolder holderReply = (ReplyViewHolder) holder;
            holderReply.nickname.setText(reply.getNickname());

            // Admin replies get the primary color for the nickname. The color is set on every bind
            // because holders are reused.
            if (reply.admin) holderReply.nickname.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            else holderReply.nickname.setTextColor(context.getResources().getColor(R.color.colorDarkText));

            Glide.with(context).load(reply.getProfile_thumb()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.ic_nothumbnail)).into(holderReply.thumbnail);

            SpannableStringBuilder contents = new SpannableStringBuilder();

            // The reply-to name and a trailing space are colored in full. For example, a target
            // "@kim" colors positions 0 to 5 before the body is appended.
            if (reply.getTo() != null && reply.getTo().length() > 0) {
                contents.append(reply.getTo() + " ");
                contents.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorReplyTo)), 0, contents.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else contents.clear();
            contents.append(reply.getContents());
            // The body's span starts at the total length minus the body length, so it covers only
            // the body text, with or without a prefix.
            contents.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorDarkText)), contents.length() - reply.getContents().length(), contents.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holderReply.contents.setAutoLinkMask(Linkify.WEB_URLS);
            holderReply.contents.setText(contents);

            // Recycled holders still have the previous reply's images, so the area is emptied
            // before it is filled.
            holderReply.images_area.removeAllViews();

            // An emoticon takes the place of attached images: a reply shows one or the other,
            // never both.
            if (reply.getEmoticon() != null) {
                ImageView newImage = new ImageView(context);
                Glide.with(context).load(reply.getEmoticon()).override(Target.SIZE_ORIGINAL).into(newImage);
                holderReply.images_area.addView(newImage);
            } else {
                if (reply.getImages() != null && reply.getImages().size() > 0 && holderReply.images_area.getChildCount() == 0) {
                    for (String imageURL : reply.getImages()) {
                        ImageView newImage = new ImageView(context);
                        Glide.with(context).load(imageURL).into(newImage);
                        holderReply.images_area.addView(newImage);
                    }
                }
            }

            // Listeners are set on every bind so that recycled rows act on the reply they now
            // show.
            holderReply.reply_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.setReplyTo(reply);
                }
            });

            holderReply.more_btn.setOnClickListener(new ReplyMoreClickListener(this, reply));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 1) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.listitem_reply, viewGroup, false);

            return new ReplyViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.listitem_reply_deleted, viewGroup, false);


            return new BaseReplyViewHolder(view);
        }
    }
}
