/*
 * Shows setting rows in four layouts, chosen by each entry's getType value. Types 0 and 2 use an
 * icon layout bound through SettingIconHolder. Types 1 and 3 use a text layout bound through
 * SettingTextHolder, which shows a score read from UserSession. getView works in three steps: it
 * inflates and builds a holder, or takes the holder from a recycled view; then it binds the entry
 * using the same type value.
 */
package com.icbc.sd.estate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.SettingItemEntry;

import java.util.List;

public class SettingAdapter  extends BaseAdapter {

    private List<SettingItemEntry> settings;

    private LayoutInflater inflater;

    private BaseActivity activity;

    public SettingAdapter(BaseActivity activity, List<SettingItemEntry> settings){
        this.settings = settings;
        this.activity = activity;
        // The inflater comes from the activity, so rows are inflated with that activity's theme.
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getType returns, 0 through 3. The ListView keeps one pool of
        // recycled views per type, so a view offered for a type always has that type's layout.
        return 4;
    }


    @Override
    public int getItemViewType(int position) {
        // The entry's own type is the view type. This ties each row's layout to its entry and to
        // the recycling pool above.
        return settings.get(position).getType();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup adapterView) {

        SettingIconHolder iconHolder = null;
        SettingTextHolder textHolder = null;

        // The type is read once and used by all three switches. Inflating, taking the holder from
        // a tag, and binding must all agree on the holder class.
        int viewType = getItemViewType(i);

        if(convertView==null){
            // Types 0 and 2 inflate different icon layouts that have the same child ids. Types 1
            // and 3 do the same with text layouts, so each pair can share one holder class.
            switch (viewType){
                case 0:
                    convertView = inflater.inflate(R.layout.eu,null);
                    iconHolder = new SettingIconHolder();
                    iconHolder.iconView = (ImageView) convertView.findViewById(R.id.tt);
                    iconHolder.tipsView = (TextView) convertView.findViewById(R.id.tu);
                    iconHolder.titleView = (TextView) convertView.findViewById(R.id.tv);
                    convertView.setTag(iconHolder);
                    break;

                case 1:
                    convertView = inflater.inflate(R.layout.ew,null);
                    textHolder = new SettingTextHolder();
                    textHolder.scoreView = (TextView) convertView.findViewById(R.id.uu);
                    textHolder.titleView = (TextView) convertView.findViewById(R.id.tv);
                    convertView.setTag(textHolder);
                    break;

                case 2:
                    convertView = inflater.inflate(R.layout.ef,null);
                    iconHolder = new SettingIconHolder();
                    iconHolder.iconView = (ImageView) convertView.findViewById(R.id.tt);
                    iconHolder.tipsView = (TextView) convertView.findViewById(R.id.tu);
                    iconHolder.titleView = (TextView) convertView.findViewById(R.id.tv);
                    convertView.setTag(iconHolder);
                    break;

                case 3:
                    convertView = inflater.inflate(R.layout.ev,null);
                    textHolder = new SettingTextHolder();
                    textHolder.scoreView = (TextView) convertView.findViewById(R.id.uu);
                    textHolder.titleView = (TextView) convertView.findViewById(R.id.tv);
                    convertView.setTag(textHolder);
                    break;
            }
        }else{
            // A recycled view comes from this type's own pool, so its tag is of the holder class
            // the type expects.
            switch (viewType){
                case 0:
                case  2:
                    iconHolder = (SettingIconHolder) convertView.getTag();
                    break;
                case 1:
                case   3:
                    textHolder = (SettingTextHolder) convertView.getTag();
                    break;
            }
        }

        switch (viewType){
            case 0:
            case  2:
                // An icon value of 0 makes a blank row. All three views become INVISIBLE, which
                // keeps the row's height without showing anything.
                if(settings.get(i).getIcon()==0){

                    iconHolder.iconView.setVisibility(View.INVISIBLE);
                    iconHolder.tipsView.setVisibility(View.INVISIBLE);
                    iconHolder.titleView.setVisibility(View.INVISIBLE);
                }else{

                    // Visibility is set back on every bind, because a recycled view may last have
                    // shown a blank row.
                    iconHolder.iconView.setVisibility(View.VISIBLE);
                    iconHolder.tipsView.setVisibility(View.VISIBLE);
                    iconHolder.titleView.setVisibility(View.VISIBLE);

                    iconHolder.tipsView.setText(settings.get(i).getTips());
                    iconHolder.titleView.setText(settings.get(i).getTitle());
                    iconHolder.iconView.setImageResource(settings.get(i).getIcon());
                }
                break;
            case 1:
            case  3:
                textHolder.titleView.setText(settings.get(i).getTitle());
                // The score is read from the session on every bind, so redrawing the list shows
                // the current point value. Example: 120 points is shown as "120分".
                textHolder.scoreView.setText(UserSession.getInstance().getPoint()+"分");
                break;
        }

        return convertView;
    }
}
