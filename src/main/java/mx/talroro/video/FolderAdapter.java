/*
 * Shows folders as RecyclerView rows: a fixed icon for some folder names, a letter tile for the
 * rest, then the title and video count. Every row lookup, the item count and click handling read
 * the static displayedFolders list. The constructor sets that list, so it must run before binding.
 * FolderFilter builds a new displayed list from the full folders list on a worker thread and swaps
 * it in on the UI thread. A click passes the folder to the listener and turns the row's text blue
 * for one second.
 */
package mx.talroro.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mx.talroro.HomeActivity;
import mx.talroro.R;
import mx.talroro.utils.CircularTextView;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> implements Filterable {
    /**
     * Static, so every FolderAdapter shares it, and each new adapter or filter result replaces it
     * for all of them.
     */
    public static ArrayList<Folder> displayedFolders;
    /**
     * Overwritten on every bind with the position just bound.
     */
    int selectedPosition = -1;
    private TimeFormatter timeFormatter = new TimeFormatter();
    private Context context;
    private ArrayList<Folder> folders;
    private OnFolderClickListener listener;

    /**
     * The HomeActivity argument is stored as an OnFolderClickListener, so that activity must
     * implement the interface. Both list fields start as the same list object, so the displayed
     * and full lists are one list until a filter runs.
     */
    public FolderAdapter(Context context, ArrayList<Folder> folderList, HomeActivity folderSelectListener) {
        this.context = context;
        this.folders = folderList;
        this.listener = folderSelectListener;
        displayedFolders = folderList;

    }

    @Override
    public FolderAdapter.FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout View
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.folder_layout, parent, false);
        FolderAdapter.FolderHolder folderHolder = new FolderAdapter.FolderHolder(view);
        return folderHolder;
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FolderAdapter.FolderHolder holder, final int position) {
        selectedPosition = position;
        Folder folder = displayedFolders.get(position);
        // Lowercased once for the keyword checks below, and the first branch that matches wins.
        // For example "WhatsApp Downloads" gets the WhatsApp icon, not the download icon.
        String folderName = folder.getName().toLowerCase();
        //for change to default image for camera and download folder
        holder.letterView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        // Only "camera" needs an exact name match; the other keywords match anywhere in the name.
        if (folderName.equalsIgnoreCase("camera")) {
            Log.e("fiolername", "" + folderName);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_camera);
        }else if (folderName.contains("whatsapp")) {
            Log.e("fiolername", "" + folderName);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_whatsapp);
        }
        else if (folderName.contains("download") || folderName.contains("downloads")) {
            Log.e("fiolername", "" + folderName);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_download);
        }
        else if (folderName.contains("facebook")) {
            Log.e("fiolername", "" + folderName);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_facebook);
        }
        else if (folderName.contains("skype")) {
            Log.e("fiolername", "" + folderName);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_skype);
        }

        else {
            holder.iconView.setVisibility(View.GONE);
            holder.letterView.setVisibility(View.VISIBLE);
            // Takes the first character of the original-case name. An empty name throws
            // StringIndexOutOfBoundsException here.
            String mTileString = folder.getName().substring(0, 1);
            holder.letterView.setText(mTileString.toUpperCase());
            holder.letterView.setBackground(context.getResources().getDrawable(R.drawable.text_bg));

        }
        holder.titleView.setText(folder.getName());
        // Needs the videos list to be set; a folder with 3 videos shows "3 video".
        holder.countView.setText((folder.videos.size()) + " video");
        Log.e("selection", "" + displayedFolders.get(position).isSelected());

    }

    @Override
    public Filter getFilter() {
        return new FolderFilter();
    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered, list rather than the full one.
        return displayedFolders.size();
    }

    /**
     * Receives the clicked view, the folder from the displayed list and its adapter position.
     */
    public interface OnFolderClickListener {
        void onFolderClick(View view, Folder folder, int position);
    }

    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public CircularTextView letterView;
        public TextView countView;
        private LinearLayout cardView;

        FolderHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.lvVideoImage);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            titleView = (TextView) v.findViewById(R.id.tvVideoTitle);
            letterView = (CircularTextView) v.findViewById(R.id.tvFText);
            countView = (TextView) v.findViewById(R.id.tvVideoTime);
            // Only the card layout takes clicks, so taps elsewhere in the row do nothing.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onFolderClick(v, displayedFolders.get(getAdapterPosition()), getAdapterPosition());
                titleView.setTextColor(Color.parseColor("#4285F4"));
                countView.setTextColor(Color.parseColor("#4285F4"));
                // The Handler uses the looper of the thread that handles the click, here the main
                // thread, so the colour reset runs on the UI thread after 1000 ms.
                new Handler().postDelayed(new ResetFolderColorTask(), 1000);
            }
        }

        // Restores the default text colour after the click highlight
        class ResetFolderColorTask implements Runnable {
            @Override
            public void run() {
                titleView.setTextColor(Color.parseColor("#000000"));
                countView.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    class FolderFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the name or the path. For example
            // "cam" matches a folder named "Camera" and one whose path contains "/DCIM/Camera".
            String query = constraint.toString().toLowerCase();
            // Runs on a worker thread, so the shared displayed list is left to publishResults.
            ArrayList<Folder> filtered = displayedFolders;
            if (query != null) {
                if (query.isEmpty()) {
                    // An empty query restores the full list object itself, not a copy.
                    filtered = folders;
                } else {
                    ArrayList<Folder> tmpList = new ArrayList<>();
                    for (Folder folder : folders) {
                        if (folder.getName().toLowerCase().contains(query) || folder.getPath().toLowerCase().contains(query)) {
                            tmpList.add(folder);
                        }
                    }
                    filtered = tmpList;
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filtered;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, where the shared static list is replaced and every row is
            // redrawn.
            displayedFolders = (ArrayList<Folder>) results.values;
            notifyDataSetChanged();
        }
    }


}
