/*
 * Builds SQL schema statements once, in a static initializer that runs when the class is first
 * loaded. These are CREATE TABLE statements for ADV, FRONT, MSG and STEP, plus a DROP for MSG.
 * Each create statement is passed to LogUtils as it is built, so loading the class also logs the
 * schema. ADV and FRONT share one identical column list.
 */
package com.icbc.sd.estate.constants;

import com.icbc.sd.estate.utils.LogUtils;

public class DatabaseTables {

    /**
     * The references are final but the buffers are not, so any append by a caller changes the
     * statement for every later reader.
     */
    public final static StringBuffer advTableSql = new StringBuffer();
    public final static StringBuffer frontTableSql = new StringBuffer();

    public final static StringBuffer dropMsgSql = new StringBuffer();
    public final static StringBuffer msgTableSql = new StringBuffer();

    public final static StringBuffer stepTableSql = new StringBuffer();

    static {
        advTableSql.append("CREATE TABLE ADV ").append("(");
        advTableSql.append("ADV_ID TEXT,");
        advTableSql.append("ADV_TITLE TEXT,");
        advTableSql.append("ADV_DESCRIPTION TEXT,");
        advTableSql.append("ADV_SHOW TEXT,");
        advTableSql.append("ADV_BEGINDATE TEXT,");
        advTableSql.append("ADV_ENDDATE TEXT,");
        advTableSql.append("ADV_PICPATH TEXT,");
        advTableSql.append("ADV_PICPATH_TYPE TEXT,");
        advTableSql.append("ADV_LOCALPICPATH TEXT,");
        advTableSql.append("ADV_URL TEXT,");
        advTableSql.append("ADV_URLTYPE TEXT,");
        advTableSql.append("ADV_ORDER INTEGER)");
        LogUtils.log(advTableSql);

        frontTableSql.append("CREATE TABLE FRONT ").append("(");
        frontTableSql.append("ADV_ID TEXT,");
        frontTableSql.append("ADV_TITLE TEXT,");
        frontTableSql.append("ADV_DESCRIPTION TEXT,");
        frontTableSql.append("ADV_SHOW TEXT,");
        frontTableSql.append("ADV_BEGINDATE TEXT,");
        frontTableSql.append("ADV_ENDDATE TEXT,");
        frontTableSql.append("ADV_PICPATH TEXT,");
        frontTableSql.append("ADV_PICPATH_TYPE TEXT,");
        frontTableSql.append("ADV_LOCALPICPATH TEXT,");
        frontTableSql.append("ADV_URL TEXT,");
        frontTableSql.append("ADV_URLTYPE TEXT,");
        frontTableSql.append("ADV_ORDER INTEGER)");
        LogUtils.log(frontTableSql);

        // IF EXISTS makes the drop a no-op when MSG is absent, so it can run before msgTableSql on
        // a fresh database.
        dropMsgSql.append("DROP TABLE IF EXISTS MSG");

        msgTableSql.append("CREATE TABLE MSG ").append("(");
        // Unlike ADV and FRONT, MSG and STEP declare a primary key, so two rows cannot share an
        // id.
        msgTableSql.append("MSG_ID INTEGER PRIMARY KEY,");
        msgTableSql.append("MSG_TITLE TEXT,");
        msgTableSql.append("MSG_CONTENT TEXT,");
        msgTableSql.append("MSG_TYPE INTEGER,");
        msgTableSql.append("MSG_CATE INTEGER,");
        msgTableSql.append("MSG_READ INTEGER,");
        msgTableSql.append("MSG_DATE TEXT)");
        LogUtils.log(msgTableSql);

        stepTableSql.append("CREATE TABLE STEP ").append("(");
        stepTableSql.append("STEP_ID INTEGER PRIMARY KEY,");
        stepTableSql.append("STEP_UUID INTEGER,");
        stepTableSql.append("STEP_COUNT INTEGER,");
        stepTableSql.append("STEP_DATE TEXT,");
        stepTableSql.append("STEP_DATE_TIME TEXT)");
        LogUtils.log(stepTableSql);
    }
}
