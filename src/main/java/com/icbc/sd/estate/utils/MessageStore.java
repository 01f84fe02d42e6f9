/*
 * Reads and writes rows of the local MSG table through the shared database from AppDbHelper and
 * turns them into MsgBean objects. Inserts and queries go by column position, not name, so both
 * assume the seven columns are id, title, content, type, category, read flag and date in that
 * order. Read state is a 0/1 integer flag, set for one message or for the whole table. migrate
 * copies the highest stored message id into preferences as the sync position.
 */
package com.icbc.sd.estate.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.sd.estate.beans.MsgBean;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private Context context;

    public MessageStore(Context context) {
        this.context = context;
    }


    public String getMaxMsgId() {
        String maxId = "-1";
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        // MAX without GROUP BY always yields exactly one row, so the initial -1 is overwritten; on
        // an empty table that row holds NULL and null is returned.
        Cursor cursor = database.rawQuery("SELECT MAX(MSG_ID) AS MAXID FROM MSG", null);
        while (cursor.moveToNext()) {
            maxId = cursor.getString(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     * 消息查询
     */
    public List<MsgBean> queryMsgs(int category) {
        StringBuffer query = new StringBuffer();
        query.append("SELECT * FROM MSG ");
        // A category of zero or less adds no filter, so every message is returned, newest date
        // first.
        if (category > 0)
            query.append("WHERE MSG_CATE = ").append(category);
        query.append(" ORDER BY MSG_DATE DESC");
        LogUtils.logMessage(query.toString());
        List<MsgBean> list = new ArrayList<MsgBean>();
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        Cursor cursor = database.rawQuery(query.toString(), null);
        while (cursor.moveToNext()) {
            MsgBean bean = new MsgBean();
            // Columns are read by index 0 to 6, the same positional order insertMsgs writes them
            // in.
            bean.setId(cursor.getString(0));
            bean.setTitle(cursor.getString(1));
            bean.setContent(cursor.getString(2));
            bean.setType(cursor.getInt(3));
            bean.setCate(cursor.getInt(4));
            bean.setRead(cursor.getInt(5));
            bean.setDate(cursor.getString(6));
            list.add(bean);
            LogUtils.logMessage(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 消息记录写入
     */
    public void insertMsgs(Context context, List<MsgBean> msgBeans) {
        // Null or empty input returns without touching the database; the database comes from the
        // context argument, not the stored field.
        if (msgBeans == null || msgBeans.size() == 0)
            return;
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        for (int i = 0; i < msgBeans.size(); i++) {
            MsgBean bean = msgBeans.get(i);
            // Each row is inserted on its own with no surrounding transaction; a row that fails,
            // for example on a constraint, is logged and skipped, and later rows are still
            // written.
            try {
                database.execSQL("insert into msg values (?,?,?,?,?,?,?)", new String[]{bean.getId(), bean.getTitle(),
                        bean.getContent(), "" + bean.getType(), "" + bean.getCate(), "" + bean.getRead(), bean.getDate()});
            } catch (Exception e) {
                LogUtils.logMessage(e);
            }
        }
    }


    /**
     * 删除指定的消息
     */
    public void deleteMsg(String msgId) {
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        database.execSQL("DELETE FROM MSG " +
                "WHERE MSG_ID = ?", new Object[]{msgId});
    }

    /**
     * 删除全部消息
     */
    public void deleteAllMsgs() {
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        // Removes every row but leaves the recent_msg_id position stored by migrate unchanged.
        database.execSQL("DELETE FROM MSG");
    }

    /**
     * 标记消息已读
     */
    public void markMsgRead(String msgId) {
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        database.execSQL("UPDATE MSG SET MSG_READ = 1 " +
                "WHERE MSG_ID = ?", new Object[]{msgId});
    }

    /**
     * 标记所有消息已读
     */
    public void markAllMsgsRead() {
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        database.execSQL("UPDATE MSG SET MSG_READ = 1 ");
    }

    /**
     * 标记消息未读
     */
    public void markMsgUnread(String msgId) {
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        database.execSQL("UPDATE MSG SET MSG_READ = 0 " +
                "WHERE MSG_ID = ?", new Object[]{msgId});
    }

    /**
     * 标记所有消息未读
     */
    public void markAllMsgsUnread() {
        SQLiteDatabase database = AppDbHelper.getInstance(context).getDatabase();
        database.execSQL("UPDATE MSG SET MSG_READ = 0 ");
    }

    /**
     * Same as markMsgRead.
     */
    public void markAsRead(String msgId) {
        markMsgRead(msgId);
    }

    /**
     * 旧版本升级：消息表已重建，按本地最新消息重置同步位置
     */
    public void migrate() {
        String maxId = getMaxMsgId();
        // A blank id from getMaxMsgId, the empty-table case, stores "0" under recent_msg_id;
        // otherwise the largest local id is stored.
        SharedPreferencesUtil.putString(context, "recent_msg_id", StringUtils.isBlank(maxId) ? "0" : maxId);
    }
}
