/*
 * Grid adapter that shows one cell per PInfo with the app name and icon, and colors the round
 * image's border by the app's stored flag as read through IsEnabledChecker. Tapping a cell flips
 * that flag in preferences and recolors the border. If a listener was given through
 * setOnCheckedChangeListener, it also reports the new state with a null button, shows a toast and
 * rebinds every cell. The list may be null, which shows an empty grid.
 */
package com.alvator.voicenotification.data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.alvator.voicenotification.R;

import java.util.List;

public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.ViewHolder> {
    /**
     * May be null; the fragment creates an adapter with a null list before any data is loaded, and
     * getItemCount then returns 0.
     */
    List<PInfo> appsList;
    Context context;
    /**
     * Optional; when it is null a tap still toggles and recolors its cell but shows no toast and
     * does not rebind.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public AppsListAdapter(List<PInfo> appsList, Context context) {
this.appsList = appsList;
        this.context = context;
    }

    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.app_rv_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.title.setText(appsList.get(position).getAppName());
        holder.imageView.setImageDrawable(appsList.get(position).getIcon());

        // The border state is read again from preferences on every bind, not from the value stored
        // in the PInfo when it was built, so a change made elsewhere shows after the next rebind.
        IsEnabledChecker enabledChecker = new IsEnabledChecker(context);
        boolean isChecked = enabledChecker.checkIfEnabled(appsList.get(position).getPname());
        if (isChecked){
            // A txt_color border means enabled and a bg_color border means disabled; the click
            // handler below uses the same pair.
            holder.imageView.setBorderColor(context.getResources().getColor(R.color.txt_color));
        } else {
            holder.imageView.setBorderColor(context.getResources().getColor(R.color.bg_color));
        }
        Log.d("IMPORTANT!!!", Boolean.toString(isChecked));
    }

    @Override
    public int getItemCount() {
        if (appsList == null) {
            return 0;
        } else {
            return appsList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CircularImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            imageView = itemView.findViewById(R.id.image);

            // Set once per holder; getAdapterPosition is read at click time, so the listener acts
            // on whatever item the holder is bound to then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IsEnabledChecker checker = new IsEnabledChecker(context);
                    // toggle stores the negation of the current value and returns the new value: a
                    // tap on an enabled app returns false and takes the else branch.
                    if (checker.toggle(appsList.get(getAdapterPosition()).getPname())) {
                        imageView.setBorderColor(context.getResources().getColor(R.color.txt_color));

                        if (onCheckedChangeListener != null) {
                            onCheckedChangeListener.onCheckedChanged(null, true);
                            Toast.makeText(context, "Item Added to List" , Toast.LENGTH_SHORT).show();
                            // Rebinds all cells so their borders match the stored flags; the
                            // fragment's listener uses this callback to refresh its select-all
                            // icon.
                            notifyDataSetChanged();
                        }
                    } else {
                        imageView.setBorderColor(context.getResources().getColor(R.color.bg_color));
                        if (onCheckedChangeListener != null) {
                            onCheckedChangeListener.onCheckedChanged(null, false);
                            Toast.makeText(context, "Item Removed From List" , Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

    }
}
