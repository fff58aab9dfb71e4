/*
 * Shows emoticon image URLs in a RecyclerView, loading each with Glide into the listitem_image
 * layout. Tapping a row passes that URL to the owning PostReadFragment through selectEmoticon.
 */
package meant.BeRich.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import meant.BeRich.R;

public class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so changes the caller makes to its list appear once the adapter is
     * notified.
     */
    private List<String> emoticons;
    public Context context;
    public PostReadFragment parent;

    public List<String> getData() {
        return emoticons;
    }

    public String getItem(int position) {
        return emoticons.get(position);
    }

    public EmoticonAdapter(List<String> list, Context context, PostReadFragment parent) {
        this.emoticons = list;
        this.context = context;
        this.parent = parent;
    }

    @Override
    public int getItemCount() {
        return emoticons.size();
    }

    public static class EmoticonViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public EmoticonViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type, so onBindViewHolder can always cast to EmoticonViewHolder.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_image, viewGroup, false);
        return new EmoticonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final String url = emoticons.get(position);

        EmoticonViewHolder viewHolder1 = (EmoticonViewHolder) viewHolder;

        viewHolder1.imageView.getLayoutParams();

        // Glide is bound to the adapter's context, so loads follow that context's lifecycle.
        Glide.with(context).load(url).into(viewHolder1.imageView);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the URL captured at bind time, so a recycled holder reports whichever URL
                // it was bound to last.
                parent.selectEmoticon(url);
            }
        });

    }
}
