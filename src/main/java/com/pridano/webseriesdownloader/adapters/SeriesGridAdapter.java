/*
 * Binds web series entries to grid cells that show the rating and poster, and routes a tap
 * according to the index given at construction.
 */
package com.pridano.webseriesdownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.activities.HomeActivity;
import com.pridano.webseriesdownloader.activities.WebSeriesDetailActivity;
import com.pridano.webseriesdownloader.activities.WishListActivity;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;

import java.util.ArrayList;

public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.MyViewHolder> {

    private ArrayList<WebSeriesDataList> webSeriesList;
    private Context context;
    private RequestOptions requestOptions;
    /**
     * Chooses tap behaviour: 2 opens the detail screen and finishes the current activity, 1 passes
     * the id to a hosting HomeActivity or WishListActivity, and any other value ignores taps.
     */
    private int activityIndex = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvRatings;
        public ConstraintLayout parentLayout;
        public MyViewHolder(View view) {
            super(view);

            ivImage = view.findViewById(R.id.ivImgWebShow);
            tvRatings = view.findViewById(R.id.tvRatingsWebShow);
            parentLayout = view.findViewById(R.id.home_movie_root);
        }
    }

    /**
     * The context must be an Activity whenever the index is 1 or 2, because the click handler
     * casts it.
     */
    public SeriesGridAdapter(Context context, ArrayList<WebSeriesDataList> webSeriesList,int index) {
        this.context = context;
        this.webSeriesList = webSeriesList;
        this.activityIndex = index;
        requestOptions = new RequestOptions();
        // The placeholder drawable shows until each poster loads.
        requestOptions.placeholder(R.drawable.placeholder);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_web_show, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The rating goes through String.valueOf so setText always receives text.
        holder.tvRatings.setText(String.valueOf(webSeriesList.get(position).getRating()));

        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(webSeriesList.get(position).getPoster())
                .into(holder.ivImage);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing right after starting replaces the current screen, so back does not
                // return to it.
                if(activityIndex == 2){
                    Intent intent = new Intent(context,WebSeriesDetailActivity.class);
                    intent.putExtra("id",webSeriesList.get(position).getId());
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }else if( activityIndex == 1) {
                    // The classes are compared exactly, so a subclass of either activity matches
                    // neither branch and the tap does nothing.
                    if(((Activity) context).getClass() == HomeActivity.class) {
                        ((HomeActivity) context).backFromAdapter(webSeriesList.get(position).getId());
                    }else if( ((Activity) context).getClass() == WishListActivity.class) {
                        ((WishListActivity) context).backFromAdapter(webSeriesList.get(position).getId());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return webSeriesList.size();
    }
}
