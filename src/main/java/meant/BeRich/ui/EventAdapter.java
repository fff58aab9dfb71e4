/*
 * Feeds a RecyclerView with a list of events, inserting one ad row at the fixed adapter position
 * adLocation and drawing recommended events as image banners. The constructor reads the ids stored
 * through MyBoxDbHelper once into the inmybox string, which binding later searches to flag saved
 * events. getItemCount, getItemViewType, getItem and onBindViewHolder map an adapter position to a
 * list index by subtracting one past the ad slot, and onCreateViewHolder picks the holder class
 * from the view type. Tapping an event row or banner opens its detail fragment on the back stack.
 */
package meant.BeRich.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import meant.BeRich.EventDetailFragment;
import meant.BeRich.R;
import meant.BeRich.object.Event;
import meant.BeRich.util.AppGlobals;
import meant.BeRich.util.MyBoxDbHelper;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Event> events;
    public Context context;
    /**
     * Adapter position of the ad row; with the value 1000 set in the constructor, the ad row only
     * exists once the list holds at least 1000 events.
     */
    public int adLocation;
    /**
     * When true, binding marks each bound event as a test event; the constructor sets it false and
     * EventListFragment resets it before each fetch.
     */
    public boolean isTest;

    /**
     * Saved ids, each followed by "_and_"; for example, ids a and b give "a_and_b_and_". It stays
     * empty when nothing is saved or the cursor is null.
     */
    public String inmybox;

    public EventAdapter(List<Event> events, Context context) {
        inmybox = "";
        isTest = false;
        this.context = context;

        adLocation = 1000;
        isTest = false;

        this.events = events;

        // The cursor is read fully and closed before closeDB, so inmybox is a snapshot taken at
        // construction; ids saved later are not reflected unless inmybox is changed.
        MyBoxDbHelper dbmy = new MyBoxDbHelper(context);
        Cursor cursor = dbmy.loadDB("", "");

        if(cursor != null)
        {
            while( cursor.moveToNext() ) {
                inmybox += cursor.getString(0) + "_and_";
            }

            cursor.close();
        }
        dbmy.closeDB();
    }

    public List<Event> getData() {
        return events;
    }
    /**
     * Maps an adapter position to a list index: with adLocation 1000, position 1001 reads index
     * 1000, and positions up to 1000 are used unchanged.
     */
    public Event getItem(int position){
        int xpos = position;
        if(adLocation < position) xpos = xpos - 1;
        return events.get(xpos);
    }

    /**
     * Returns an index within events, not an adapter position, for the first event with the given
     * id, or -1 when none matches or the list is null.
     */
    public int getItemPositionById(String id){
        if(events != null){
            for(int i=0;i<events.size();i++){
                if(events.get(i).getId().equals(id)) return i;
            }
       }
       return -1;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the ad only when the list reaches adLocation; for example, 1000 events
        // give 1001 rows and 999 events give 999.
        if(events.size()>0 && events.size() >= adLocation) {
            return events.size() + 1;
        }
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == adLocation) return 2;
        // Recommended events get the banner layout, using the same index shift as getItem.
        if(events.get( (adLocation < position ? position - 1 : position )).isRecommend())return 3;
        return 1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        Event event = null;
        // The ad row (type 2) has no event, so event stays null for it and the switch below has no
        // case for it.
        if(holder.getItemViewType() == 1 || holder.getItemViewType() == 3) {
            event = events.get( (adLocation < position ? position - 1 : position )); // positions after the ad slot are shifted by one

            // The flag is written onto the shared Event object, so it stays set on that event
            // after this bind.
            if(isTest) event.setTest(true);

            // Held in a separate local so the click listener opens the event this row was bound
            // to.
            Event myevent = event;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventDetailFragment df= EventDetailFragment.newInstance(myevent);
                    // The cast requires the row's context to be a FragmentActivity. The detail
                    // fragment is added over the list in R.id.container and put on the back stack,
                    // so back returns to the list.
                    FragmentTransaction ft = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.container, df, "event_detail");
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        }

        switch (holder.getItemViewType()){
            case 1: {
                // The match includes the "_and_" separator on both sides, so an id is compared from
                // where its entry starts up to where it ends.
                if(("_and_" + inmybox).contains("_and_" + event.getId()+"_and_") ){ event.setInMybox(true); }else{ event.setInMybox(false); }

                EventViewHolder mholder = (EventViewHolder) holder;
                // Current time as a yyyy-MM-dd HH:mm:ss string, used only for the age check below.
                String nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

                SpannableStringBuilder fet = new SpannableStringBuilder();
                // The target text comes first and gets the accent color; the span runs from the
                // length minus the target length to the end, covering just the target.
                if(event.getTarget() != null && event.getTarget().length() > 0){
                    fet.append(event.getTarget());
                    fet.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), fet.length() - event.getTarget().length(), fet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                String feature = "";

                Context textContext = mholder.feature.getContext();

                // Each flag appends its label, preceded by " | " only when some text already
                // exists. For example, target X with daily and fast gives X, the daily label and
                // the fast label joined by " | ", while daily alone without a target gives just
                // the daily label.
                if (event.isDaily()) {
                    feature += ""  + ((fet.length() > 0) ? " | " + textContext.getString(R.string.feature_everyday) : textContext.getString(R.string.feature_everyday) );
                }
                if (event.isFastest()) {
                    feature += ((feature.length() > 0 || fet.length() > 0) ? " | " + textContext.getString(R.string.feature_fast) : textContext.getString(R.string.feature_fast));
                }
                if (event.isRecommend()) {
                    feature += ((feature.length() > 0 || fet.length() > 0) ? " | " + textContext.getString(R.string.feature_recommend) : textContext.getString(R.string.feature_recommend));
                }
                if (event.isStraight()) {
                    feature += ((feature.length() > 0 || fet.length() > 0) ? " | " + textContext.getString(R.string.feature_straight) : textContext.getString(R.string.feature_straight));
                }
                fet.append(feature);

                // The feature line is hidden when neither the target nor any flag produced text.
                if (fet.length() > 0) {
                    mholder.feature.setVisibility(View.VISIBLE);
                    mholder.feature.setText(fet);
                }else{
                    mholder.feature.setVisibility(View.GONE);
                }

                String gubun = event.getHow() + " | " + event.getFirst_gift();
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append(gubun);
                if(event.isInMybox()){
                    spannableString.append(" | " + textContext.getString(R.string.gubun_mybox) );
                    // The span starts one label length back from the end, so only the label is
                    // colored, not the " | " before it.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textContext, R.color.colorAccent)), spannableString.length() - (textContext.getString(R.string.gubun_mybox)).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                mholder.gubun.setText(spannableString);

                // Rows created at most 24 hours ago, after rounding, show the new icon; for
                // example, 24.4 hours rounds to 24 and shows it, while 24.5 rounds to 25 and hides
                // it.
                long dateDiff = Math.round(AppGlobals.diffOfHours(event.getCreated(), nowDate));
                if (dateDiff <= 24) mholder.newIcon.setVisibility(View.VISIBLE);
                else mholder.newIcon.setVisibility(View.GONE);

                String title = "[" + event.getFirm() + "] " + event.getTitle();

                mholder.title.setText(title);

                mholder.itemView.setTag(event);
            }
            break;
            case 3: {
                BannerViewHolder mholder = (BannerViewHolder) holder;
                // The banner URL is used when it is non-empty; otherwise the first entry of the
                // images list is loaded, which needs at least one image.
                if(event.getBanner().length() > 0) {
                    Glide.with(context).load(event.getBanner()).into(mholder.background);
                }else{
                    Glide.with(context).load((String) event.getImages().get(0)).into(mholder.background);
                }
            }
            break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:{
                return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_event, parent, false));
            }
            case 3:{
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_event_recommend, parent, false));
            }
            case 2:{
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(parent.getContext());
                // This is an ad size specification.
                DisplayMetrics displayMetrics = parent.getContext().getResources().getDisplayMetrics();
                // Converts the screen width from pixels to density-independent units for AdSize;
                // for example, 1080 px at density 3.0 gives 360. The height is fixed at 80.
                int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
                adView.setAdSize(new AdSize(adWidth,80));
                adView.setAdUnitId(parent.getContext().getString(R.string.ad_google_native));

                // Start loading the ad in the background.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                return new AdViewHolder(adView);
            }
        }
        // Any view type other than 1, 2 or 3 falls back to the plain event row.
        return new EventViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_event, parent, false));
    }

    /**
     * Looks up the four views of the plain event row once, so binding does not repeat the
     * findViewById calls.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView feature, title, gubun;
        public ImageView  newIcon;

        public EventViewHolder(View itemView) {
            super(itemView);

            feature = (TextView) itemView.findViewById(R.id.feature);
            title = (TextView) itemView.findViewById(R.id.title);
            gubun = (TextView) itemView.findViewById(R.id.gubun);
            newIcon = (ImageView) itemView.findViewById(R.id.newcon);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView background;
        public BannerViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
        }
    }

    /**
     * The ad view is the whole item, so this holder keeps no extra references.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
