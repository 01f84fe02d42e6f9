/*
 * Lists BeidouLog entries as rows with an operation text and its time. Rows are recycled through a
 * LogViewHolder kept in the view's tag, and both texts are rewritten on each bind.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.BeidouLog;

import java.util.List;

public class LogAdapter extends BaseAdapter {

    private List<BeidouLog> logs;
    private Context context;
    private LayoutInflater inflater;

    public LogAdapter(Context context, List<BeidouLog> logs) {
        this.logs = logs;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int i) {
        // Items and ids are not exposed: null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LogViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's declared layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.e6, null);
            holder = new LogViewHolder();
            holder.operation = (TextView) convertView.findViewById(R.id.t6);
            holder.time = (TextView) convertView.findViewById(R.id.t5);
            convertView.setTag(holder);
        } else {
            holder = (LogViewHolder) convertView.getTag();
        }
        holder.operation.setText(logs.get(i).operation);
        // The time text comes from getOperationTime(), while the operation is read directly from
        // its field.
        holder.time.setText(logs.get(i).getOperationTime());
        return convertView;
    }
}
