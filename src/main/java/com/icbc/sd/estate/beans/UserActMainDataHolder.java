/*
 * Holds the result of an activity list request: a ret string, a list of Data groups and a list of
 * Type entries. Each Data pairs a Type with its list of Act records, and each Act keeps its fields
 * as public strings.
 */
package com.icbc.sd.estate.beans;

import java.util.List;

public class UserActMainDataHolder {

    private String ret;
	public List<Data> getDatas() {
		return datas;
	}

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public List<Type> getTypes() {
		return types;
	}

	public void setDatas(List<Data> datas) {
		this.datas = datas;
	}

	public void setTypes(List<Type> types) {
		this.types = types;
	}

	private List<Data> datas;
	private List<Type> types;
	/**
	 * An inner (non-static) class, so creating an instance needs an enclosing
	 * UserActMainDataHolder; Act, being static, can be created on its own.
	 */
	public class Data{
        public List<Act> acts;
		public Type type;
	}
	/**
	 * All fields are strings, including counts, dates and coordinates, so callers must parse them.
	 */
	public static class Act{
		public String path;
		public String acTitle;
		public String acAddr;
		public String md5;
		public String enrollNum;
		public String acBeginDate;
		public String readNum;
		public String type;
		public String udFlag;
		public String acLat;
		public String acLng;
        public String acId;
        public String acEndDate;
	}
	/**
	 * Inner non-static class holding three string fields: code, descp and value.
	 */
	public class Type{
        public String code,descp,value;
	}
}
