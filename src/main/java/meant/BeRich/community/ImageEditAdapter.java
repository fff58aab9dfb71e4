/*
 * Shows the images attached to a post being written, mixing Bitmaps and URL strings in one list,
 * each row with a remove button. Bitmaps wider than 200 px are scaled down before display, and
 * URLs are loaded by Glide at 200 px. Tapping remove takes the item out of the shared list; for
 * URL items, it also appends the URL to the public removed list.
 */
package meant.BeRich.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import meant.BeRich.R;

public class ImageEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements are expected to be Bitmap or String; anything else fails the String cast in
     * onBindViewHolder.
     */
    private List<Object> items;
    /**
     * Only URL strings are recorded here; a removed Bitmap leaves no entry.
     */
    public List<String> removed;
    public Context context;
    public WritingFragment parent;

    public List<Object> getData() {
        return items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public ImageEditAdapter(List<Object> list, Context context, WritingFragment parent) {
        this.items = list;
        this.context = context;
        this.parent = parent;
        this.removed = new ArrayList<String>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView removeBtn;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            removeBtn = (ImageView) itemView.findViewById(R.id.remove_btn);
            // Makes the remove button visible on every row this adapter creates.
            removeBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_image, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Object item = items.get(position);


                ImageViewHolder viewHolder1 = (ImageViewHolder) viewHolder;

                viewHolder1.imageView.getLayoutParams();


                if(item instanceof Bitmap){
                    Bitmap bitmap = (Bitmap)item;
                    // Scales only bitmaps wider than 200 px and keeps the aspect ratio with
                    // integer math: an 800x600 bitmap becomes 200x150 (200*600/800).
                    if(bitmap.getWidth()>200){
                        bitmap = Bitmap.createScaledBitmap(bitmap,200,200*bitmap.getHeight()/bitmap.getWidth(),true);
                    }
                    viewHolder1.imageView.setImageBitmap(bitmap);
                }else{
                    String url = (String)item;
                    // override(200) asks Glide for a 200x200 target size, in line with the 200 px
                    // bitmap cap.
                    Glide.with(context).load(url).apply(new RequestOptions().override(200)).into(viewHolder1.imageView);
                }

                viewHolder1.removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is recorded before removal. indexOf matches by equals and finds
                        // the first match, so when items are duplicated the earliest one is
                        // removed.
                        if(item instanceof String){
                            removed.add((String)item);
                        }
                        // the bound position is stale once earlier items were removed
                        int index = items.indexOf(item);
                        if (index >= 0) {
                            items.remove(index);
                            // notifyItemRemoved updates only that row. The rows after it shift up
                            // but keep their click listeners, which is why the item is looked up
                            // again instead of using the bound position.
                            notifyItemRemoved(index);
                        }
                        Log.d("meantray", "removeImage");

                    }
                });

    }
}
