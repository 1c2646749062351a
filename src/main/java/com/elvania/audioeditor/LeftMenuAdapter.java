/*
 * Adapts a list of LeftMenuList entries to rows showing each entry's title and icon, with the
 * position doubling as the item id.
 */
package com.elvania.audioeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {
    Context context;
    List<LeftMenuList> listmenu;
    protected LayoutInflater inflater;

    public LeftMenuAdapter(Context context, List<LeftMenuList> listmenu) {
        this.context = context;
        this.listmenu = listmenu;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listmenu.size();
    }

    @Override
    public Object getItem(int position) {
        return listmenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View V, ViewGroup parent) {

        View view;

        try {
            // A new row is inflated on every call and the recycled view V is not reused; if
            // inflation throws, V is returned unchanged.
            view = inflater.inflate(R.layout.apps_adaptor, parent, false);
        } catch (Exception e) {
            return V;
        }
        try {
            // Binding failures are swallowed, so a row is still returned even when its lookups
            // fail, possibly without title or icon.
            String title = listmenu.get(position).getTitle();
            int icon = listmenu.get(position).getIcon();
            TextView videoname = (TextView) view.findViewById(R.id.appzTitle);
            videoname.setText(title);
            // The icon resource is applied as the view's background, not as an image source.
            view.findViewById(R.id.appzIcon).setBackgroundResource(icon);
        } catch (Exception e) {

        }

        return view;
    }
}
