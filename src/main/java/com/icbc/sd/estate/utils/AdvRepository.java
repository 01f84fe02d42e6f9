/*
 * Keeps a list of ads and a single front ad in memory, and mirrors them in the ADV and FRONT
 * SQLite tables reached through AppDbHelper. The lazily built singleton fills both from the
 * database once, through loadAll. Each save method wipes its table, inserts the new rows and then
 * replaces the cached value, so memory and disk match after a save. The parse methods turn an XML
 * element's attributes, read by position, into beans that callers can pass to the save methods.
 * Every INSERT and every cursor read uses the same twelve-column order, id first and order last.
 */
package com.icbc.sd.estate.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.beans.AdvBean;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 广告信息仓库
 */
public class AdvRepository {
	/**
	 * Created on the first getInstance call and kept in this static field from then on.
	 */
	private static AdvRepository instance;
	/**
	 * Stays null until loadAll finds a FRONT row or saveFrontAdv runs.
	 */
	private AdvBean frontAdv = null;
	private List<AdvBean> advList = new ArrayList<AdvBean>();

	/**
	 * Private, so getInstance is the only way to get an instance; the cache is filled from the
	 * database during construction.
	 */
	private AdvRepository() {
		loadAll();
	}

	/**
	 * Attributes are read by index, so the element must list them in this order: id, title,
	 * description, picture path, picture path type, begin date, end date, URL, URL type, order.
	 * The show flag and the local picture path are left unset.
	 */
	public static AdvBean parseAdv(XmlPullParser parser) {
		AdvBean bean = new AdvBean();
		bean.setADV_ID(parser.getAttributeValue(0));
		bean.setADV_TITLE(parser.getAttributeValue(1));
		bean.setADV_DESCRIPTION(parser.getAttributeValue(2));
		bean.setADV_PICPATH(parser.getAttributeValue(3));
		bean.setADV_PICPATH_TYPE(parser.getAttributeValue(4));
		bean.setADV_BEGINDATE(parser.getAttributeValue(5));
		bean.setADV_ENDDATE(parser.getAttributeValue(6));
		bean.setADV_URL(parser.getAttributeValue(7));
		bean.setADV_URL_TYPE(parser.getAttributeValue(8));
		bean.setADV_ORDER(parser.getAttributeValue(9));

		return bean;
	}

	public static AdvRepository getInstance() {
		if (instance == null)
			instance = new AdvRepository();

		return instance;
	}

	/**
	 * Uses the same positional mapping as parseAdv for the first nine attributes but reads no
	 * order, so a bean parsed here has no order set.
	 */
	public static AdvBean parseFrontAdv(XmlPullParser parser) {
		AdvBean bean = new AdvBean();
		bean.setADV_ID(parser.getAttributeValue(0));
		bean.setADV_TITLE(parser.getAttributeValue(1));
		bean.setADV_DESCRIPTION(parser.getAttributeValue(2));
		bean.setADV_PICPATH(parser.getAttributeValue(3));
		bean.setADV_PICPATH_TYPE(parser.getAttributeValue(4));
		bean.setADV_BEGINDATE(parser.getAttributeValue(5));
		bean.setADV_ENDDATE(parser.getAttributeValue(6));
		bean.setADV_URL(parser.getAttributeValue(7));
		bean.setADV_URL_TYPE(parser.getAttributeValue(8));

		return bean;
	}

	/**
	 * Clearing first keeps FRONT at one row. The twelve bound values follow the column order that
	 * loadAll reads back by index.
	 */
	public void saveFrontAdv(AdvBean advBean) {
		this.clearFrontAdv();

		SQLiteDatabase db = AppDbHelper.getInstance(
				ICBCSDApplication.getInstance()).getDatabase();
		db.execSQL(
				"INSERT INTO FRONT VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { advBean.getADV_ID(), advBean.getADV_TITLE(),
						advBean.getADV_DESCRIPTION(), advBean.getADV_SHOW(),
						advBean.getADV_BEGINDATE(), advBean.getADV_ENDDATE(),
						advBean.getADV_PICPATH(),
						advBean.getADV_PICPATH_TYPE(),
						advBean.getADV_LOCALPICPATH(), advBean.getADV_URL(),
						advBean.getADV_URL_TYPE(), advBean.getADV_ORDER() });

		frontAdv = advBean;
	}

	/**
	 * Replaces the whole ADV table with the given list, one INSERT per bean. The cached field then
	 * refers to the caller's list object itself.
	 */
	public void saveAdvs(List<AdvBean> advs) {
		this.clearAdvs();

		SQLiteDatabase db = AppDbHelper.getInstance(
				ICBCSDApplication.getInstance()).getDatabase();

		for (int i = 0; i < advs.size(); i++) {
			AdvBean bean = advs.get(i);
			db.execSQL(
					"INSERT INTO ADV VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[] { bean.getADV_ID(), bean.getADV_TITLE(),
							bean.getADV_DESCRIPTION(), bean.getADV_SHOW(),
							bean.getADV_BEGINDATE(), bean.getADV_ENDDATE(),
							bean.getADV_PICPATH(), bean.getADV_PICPATH_TYPE(),
							bean.getADV_LOCALPICPATH(), bean.getADV_URL(),
							bean.getADV_URL_TYPE(), bean.getADV_ORDER() });
		}

		advList = advs;
	}

	/**
	 * Appends every ADV row to the cached list. It then walks FRONT, where each row overwrites
	 * frontAdv, so the last row read wins; with an empty FRONT table, frontAdv keeps its earlier
	 * value.
	 */
	public void loadAll() {
		SQLiteDatabase db = AppDbHelper.getInstance(
				ICBCSDApplication.getInstance()).getDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM ADV", null);

		while (cursor.moveToNext()) {
			AdvBean bean = new AdvBean();
			bean.setADV_ID(cursor.getString(0));
			bean.setADV_TITLE(cursor.getString(1));
			bean.setADV_DESCRIPTION(cursor.getString(2));
			bean.setADV_SHOW(cursor.getString(3));
			bean.setADV_BEGINDATE(cursor.getString(4));
			bean.setADV_ENDDATE(cursor.getString(5));
			bean.setADV_PICPATH(cursor.getString(6));
			bean.setADV_PICPATH_TYPE(cursor.getString(7));
			bean.setADV_LOCALPICPATH(cursor.getString(8));
			bean.setADV_URL(cursor.getString(9));
			bean.setADV_URL_TYPE(cursor.getString(10));
			bean.setADV_ORDER(cursor.getString(11));

			advList.add(bean);
		}

		cursor.close();

		cursor = db.rawQuery("SELECT * FROM FRONT", null);
		while (cursor.moveToNext()) {
			frontAdv = new AdvBean();
			frontAdv.setADV_ID(cursor.getString(0));
			frontAdv.setADV_TITLE(cursor.getString(1));
			frontAdv.setADV_DESCRIPTION(cursor.getString(2));
			frontAdv.setADV_SHOW(cursor.getString(3));
			frontAdv.setADV_BEGINDATE(cursor.getString(4));
			frontAdv.setADV_ENDDATE(cursor.getString(5));
			frontAdv.setADV_PICPATH(cursor.getString(6));
			frontAdv.setADV_PICPATH_TYPE(cursor.getString(7));
			frontAdv.setADV_LOCALPICPATH(cursor.getString(8));
			frontAdv.setADV_URL(cursor.getString(9));
			frontAdv.setADV_URL_TYPE(cursor.getString(10));
			frontAdv.setADV_ORDER(cursor.getString(11));
		}
		cursor.close();
	}

	/**
	 * When nothing is cached, a placeholder bean titled "default" with URL type "0" is added to
	 * the cached list itself, so later calls see a one-element list.
	 */
	public List<AdvBean> getAdvs() {
		if (advList.size() == 0) {
			AdvBean bean = new AdvBean();
			bean.setADV_TITLE("default");
			bean.setADV_URL_TYPE("0");

			advList.add(bean);
		}

		return advList;
	}

	public AdvBean getFrontAdv() {
		return frontAdv;
	}

	/**
	 * Only the table is emptied; the cached list stays as it is until saveAdvs replaces it.
	 */
	public void clearAdvs() {
		SQLiteDatabase db = AppDbHelper.getInstance(
				ICBCSDApplication.getInstance()).getDatabase();
		db.execSQL("DELETE FROM ADV");
	}

	/**
	 * Only the table is emptied; frontAdv in memory is not touched.
	 */
	public void clearFrontAdv() {
		SQLiteDatabase db = AppDbHelper.getInstance(
				ICBCSDApplication.getInstance()).getDatabase();
		db.execSQL("DELETE FROM FRONT");
	}
}
