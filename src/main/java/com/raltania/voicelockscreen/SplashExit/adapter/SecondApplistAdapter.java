/*
 * Binds a list of apps to a RecyclerView as one text item each, colours each item by cycling
 * through the Globals background list, and opens the store page for the package of the tapped app.
 */
package com.raltania.voicelockscreen.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.voicelockscreen.R;
import com.raltania.voicelockscreen.SplashExit.Global.Globals;
import com.raltania.voicelockscreen.SplashExit.modal.AppList;

import java.util.ArrayList;

public class SecondApplistAdapter extends RecyclerView.Adapter<SecondApplistAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AppList> appLists;

    public SecondApplistAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_splash_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppList appList = appLists.get(position);
        holder.txtName.setText(appList.app_name);
        // Backgrounds repeat by position modulo the list size: with three backgrounds, position 4
        // takes index 1. The background list must hold at least one entry before binding, or the
        // modulo divides by zero.
        holder.txtName.setBackgroundResource(Globals.secondsplashbglist.get(position % Globals.secondsplashbglist.size()));
        // Each listener captures its own item, so a recycled holder gets a new listener that
        // points at its new app.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + appList.package_name);
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_item_name);
        }
    }
}
