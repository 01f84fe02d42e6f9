/*
 * Handles taps on the message lists, using the list view's tag (0 unread, 1 read, 2 all) to pick
 * which of the owner's lists the position indexes. In selection mode a tap toggles the message's
 * selected flag and refreshes the edit buttons. Otherwise an unread message is marked read in the
 * store and moved from the unread to the read list, which is then re-sorted by date. The message
 * is then opened.
 */
package com.icbc.sd.estate.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.icbc.sd.estate.beans.MsgBean;

import java.util.Collections;
import java.util.List;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessagePagerAdapter owner;
    MessageItemClickListener(MessagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int group = (Integer)adapterView.getTag();
        List<MsgBean> msgs = null;
        if (group == 0) {
            msgs = owner.unreadList;
        } else if (group == 1) {
            msgs = owner.readList;
        } else if (group == 2) {
            msgs = owner.allList;
        }
        MsgBean msg = msgs.get(position);
        MsgAdapter adapter = (MsgAdapter)adapterView.getAdapter();
        if (adapter.isSelectionMode()) {
            msg.setIsSelected(!msg.isSelected());
            adapter.notifyDataSetChanged();
            owner.activity.updateEditButtons();
        } else {
            if (msg.getRead() == 0) {
                owner.messageStore.markAsRead(msg.getId());
                // Matches by id. The break is needed because the cached size goes stale after a
                // removal.
                for (int i=0,size=owner.unreadList.size();i<size;i++) {
                     if (owner.unreadList.get(i).getId().equals(msg.getId())) {
                         owner.unreadList.remove(i);
                         break;
                     }
                }
                owner.readList.add(msg);
                msg.setRead(1);
                Collections.sort(owner.readList, new MsgDateComparator());
                // Refreshes every bound page, so the unread, read and all lists redraw together.
                owner.notifyDataSetChanged();
            }
            owner.openMessage(msg);
        }
    }
}
