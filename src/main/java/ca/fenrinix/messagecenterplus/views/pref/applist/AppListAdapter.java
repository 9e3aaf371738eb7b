/*
 * Adapts a list of ApplicationInfo objects for a list view, one row per application with its icon
 * and label read through the given PackageManager. The list is held by reference, so the row count
 * follows it, and each row's id is its position.
 */
package ca.fenrinix.messagecenterplus.views.pref.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.R;

import java.util.List;

class AppListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as a raw List; getView casts each element to ApplicationInfo, so an element of another
     * type fails when its row is drawn.
     */
    private List appListInfo;
    private PackageManager packageManager;

    AppListAdapter(Context context, List appListInfo, PackageManager packageManager) {
        this.context = context;
        this.appListInfo = appListInfo;
        this.packageManager = packageManager;
    }

    @Override
    public int getCount() {
        return appListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return appListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ApplicationInfo applicationInfo = (ApplicationInfo) appListInfo.get(position);

        // A recycled row is reused and a new one is inflated only when none is supplied; either
        // way the icon and label are bound again below.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.application_entry, null);
        }

        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
        TextView txtName = convertView.findViewById(R.id.txtName);

        // Icon and label are loaded on every bind, on the calling thread.
        imgIcon.setImageDrawable(applicationInfo.loadIcon(packageManager));
        txtName.setText(applicationInfo.loadLabel(packageManager));

        return convertView;
    }
}
