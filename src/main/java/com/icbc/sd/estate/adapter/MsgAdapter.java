/*
 * Lists messages with title, date, type and an unread marker. It switches to a selection mode that
 * swaps the marker for a checkbox. Rows are recycled through MsgHolder. Every bind sets the
 * visibility of both the marker and the checkbox, so a recycled row never keeps the state of the
 * message it showed before.
 */
package com.icbc.sd.estate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.beans.MsgBean;

import java.util.List;

/**
 * 消息列表
 *
 */
public class MsgAdapter  extends BaseAdapter{

        private List<MsgBean> msgs;

        private LayoutInflater inflater;

        /**
         * When true, every row shows a checkbox bound to the message's isSelected value instead of
         * the unread marker.
         */
        private boolean selectionMode;

        private Context context;

        public MsgAdapter(Context context,List<MsgBean> msgs){

            this.msgs = msgs;
            this.context = context;
            this.inflater = LayoutInflater.from(context);

        }

        /**
         * notifyDataSetChanged makes the list rebind the visible rows, so the checkboxes appear or
         * disappear at once.
         */
        public void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
        public boolean isSelectionMode(){
             return this.selectionMode;
        }

        @Override
        public int getCount() {
            return msgs.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem always returns null. Callers must index the list passed to the constructor.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            MsgHolder holder = null;
            // A view is inflated only when none is offered for reuse. A recycled view brings its
            // holder back through its tag.
            if(convertView==null){
                convertView = inflater.inflate(R.layout.ej,null);
                holder = new MsgHolder();
                holder.typeView = (TextView) convertView.findViewById(R.id.u5);
                holder.dateView = (TextView) convertView.findViewById(R.id.u2);
                holder.unreadView = (ImageView) convertView.findViewById(R.id.u4);
                holder.titleView = (TextView) convertView.findViewById(R.id.u6);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.u3);
                convertView.setTag(holder);
            }else{
                holder = (MsgHolder) convertView.getTag();
            }

            MsgBean msg = msgs.get(i);
            holder.titleView.setText(msg.getTitle());
            holder.dateView.setText(msg.getDateStr());
            holder.typeView.setText(msg.getTypeTitle());

            // A value above 0 counts as read. INVISIBLE hides the marker but keeps its space, so
            // the row layout does not shift.
            if(msg.getRead()>0){
                holder.unreadView.setVisibility(View.INVISIBLE);
            }else{
                holder.unreadView.setVisibility(View.VISIBLE);
            }

            // In selection mode the marker is GONE and takes no space, and the checkbox shows the
            // message's selected flag.
            if(selectionMode){
                holder.unreadView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(msg.isSelected());
            }else{
                // Outside selection mode the checkbox is hidden again, because a recycled row may
                // last have been bound in selection mode.
                if(msg.getRead()>0) {
                    holder.unreadView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                }else{

                    holder.checkBox.setVisibility(View.GONE);
                    holder.unreadView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;

        }
}
