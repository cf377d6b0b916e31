/*
 * Shows a list of image URLs in a RecyclerView, one image per row, and reports taps on a row by
 * its position. Callers hand in the list through updateData, which swaps the shared reference and
 * redraws. Each bind starts an ImageLoadTask that loads that row's URL into the row's ImageView.
 * Each holder forwards clicks to the listener given to the adapter's constructor.
 */
package com.daldarix.upsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.net.task.ImageLoadTask;

import java.util.List;

public class AppScreenShotsAdapter extends RecyclerView.Adapter<AppScreenShotsAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mData;
    private RecyclerViewOnItemClickListener mListener;

    public AppScreenShotsAdapter(Context context, RecyclerViewOnItemClickListener listener){
        // The application context is stored rather than the context passed in.
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
    }

    public void updateData(List<String> strings){
        // The list is kept by reference, not copied, so later edits the caller makes to it appear
        // on the next bind; null is allowed and gives zero items.
        this.mData = strings;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.ups_screen_shot_layout, null);
        ViewHolder holder = new ViewHolder(view, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            // The range check skips positions beyond the current list, and any error from starting
            // the load is caught, so one bad URL does not stop the other rows from binding.
            if (position >= 0 && position < getItemCount()){
                String url = mData.get(position);
                new ImageLoadTask(url, holder.mImageView).execute();
            }
        }
        catch (Throwable e){
        }
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImageView;
        RecyclerViewOnItemClickListener mListener;

        public ViewHolder(View itemView, RecyclerViewOnItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            this.mImageView = (ImageView) itemView.findViewById(R.id.ups_nwiv_image_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition gives the holder's position at the moment of the click and it is
                    // passed on unchanged; it can be -1 if the row is no longer bound.
                    int position = getPosition();
                    if (mListener != null){
                        mListener.onRecyclerViewItemClick(position);
                    }
                }
            });
        }
    }

    public interface RecyclerViewOnItemClickListener{
        public void onRecyclerViewItemClick(int position);
    }
}
