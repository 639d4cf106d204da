/*
 * Shows a list of ThemeApp entries as item_theme_app rows: the name, an image loaded by Picasso
 * from getPathImage, and a status label that is blue "ok" when installed and red otherwise.
 * Tapping a row calls the registered IThemeAdapter: showApp for an installed theme, showMaket
 * otherwise. The list is held by reference, so the owner adds items to it and then calls
 * notifyDataSetChanged.
 */
package com.brivaza.footballcontact.dialerthemes.contacttheme.free;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme.ThemeApp;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ItemViewHolder> {
    private List<ThemeApp> themeApps;
    private IThemeAdapter iThemeAdapter;
    public ThemeAdapter(List<ThemeApp> themeApps) {
        // Keeps the caller's list object, not a copy, so changes the caller makes appear on the
        // next notify.
        this.themeApps = themeApps;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return themeApps.size();
    }

    /**
     * Callbacks for row taps; MainActivity implements them to launch the app or open its store
     * page.
     */
    public interface IThemeAdapter {
        void showApp(ThemeApp themeApp);
        void showMaket(ThemeApp themeApp);
    }

    public void setiThemeAdapter(IThemeAdapter iThemeAdapter) {
        this.iThemeAdapter = iThemeAdapter;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView name,type;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_theme);
            name = itemView.findViewById(R.id.name_theme);
            type = itemView.findViewById(R.id.type_theme);

        }

        /**
         * Called for every bind, including recycled views, so the text, colour and listener are
         * all reset for the current item.
         */
        public void bindData(int position) {
            ThemeApp themeApp = themeApps.get(position);
            name.setText(themeApp.getName());

            Picasso.with(itemView.getContext()).load(themeApp.getPathImage())
                    .into(imageView);
            if(themeApp.isInstal()) {
                type.setText("ok");
                type.setTextColor(Color.BLUE);
            } else {
                type.setText("instal");
                type.setTextColor(Color.RED);
            }
            // A new listener is set on each bind so a recycled row acts on its current ThemeApp,
            // not a previous one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No listener may have been registered
                    if (iThemeAdapter == null) {
                        return;
                    }
                    // isInstal is read when the row is tapped, from the same object that was
                    // bound.
                    if(themeApp.isInstal()) {
                        iThemeAdapter.showApp(themeApp);
                    } else {
                        iThemeAdapter.showMaket(themeApp);
                    }
                }
            });
        }
    }
}
