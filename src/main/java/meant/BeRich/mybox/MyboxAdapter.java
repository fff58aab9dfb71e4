/*
 * Binds events into the event list's row layout and tracks, by event id, which rows are marked for
 * deletion. In normal mode a tap adds the event's detail fragment over the container, with a
 * back-stack entry. After toggleEditmode, a tap adds or removes the event's id in the checked list
 * and redraws that row grey or transparent. The owner fills the list through getData and reads
 * getChecked when it deletes.
 */
package meant.BeRich.mybox;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import meant.BeRich.EventDetailFragment;
import meant.BeRich.R;
import meant.BeRich.object.Event;
import meant.BeRich.ui.EventAdapter;

/**
 * The saved events, in the event list's rows. A tap opens the event's detail, or in edit mode marks
 * the row (grey) for deletion.
 */
public class MyboxAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
    /**
     * The caller's own list is kept, so changes made through getData need a notify afterwards.
     */
    private final List<Event> events;
    /**
     * Marks are kept as ids, not positions, so a mark stays on its event when the list is reloaded
     * in another order.
     */
    private final List<String> checked = new ArrayList<>();
    private boolean editmode;

    public MyboxAdapter(List<Event> events) {
        this.events = events;
    }

    public List<Event> getData() {
        return events;
    }

    /** The ids of the marked events. */
    public List<String> getChecked() {
        return checked;
    }

    public boolean isEditmode() {
        return editmode;
    }

    /** Starts or ends edit mode, with no row marked. */
    public void toggleEditmode() {
        editmode = !editmode;
        checked.clear();
        // Every row's background depends on the marks that were just cleared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @NonNull
    @Override
    public EventAdapter.EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventAdapter.EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EventAdapter.EventViewHolder holder, int position) {
        final Event event = events.get(position);
        holder.title.setText("[" + event.getFirm() + "] " + event.getTitle());
        holder.gubun.setText(event.getHow() + " | ~" + event.getEnd_date());
        holder.feature.setVisibility(View.GONE);
        // This screen always hides the row's feature and new markers.
        holder.newIcon.setVisibility(View.GONE);
        holder.itemView.setBackgroundColor(checked.contains(event.getId()) ? Color.LTGRAY : Color.TRANSPARENT);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read at tap time, so rows bound before a toggle follow the new mode.
                if (editmode) {
                    // remove returns false when the id was not marked, so each tap flips the mark.
                    if (!checked.remove(event.getId())) {
                        checked.add(event.getId());
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                    return;
                }
                // The cast needs the row to sit in a FragmentActivity whose layout has
                // R.id.container.
                FragmentTransaction ft = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
                ft.add(R.id.container, EventDetailFragment.newInstance(event), "event_detail");
                // The back-stack entry lets Back remove the detail and show the list again.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }
}
