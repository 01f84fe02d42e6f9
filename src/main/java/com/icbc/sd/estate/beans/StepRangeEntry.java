/*
 * Holds a step ranking result: return code, champion user, icon and note, the champion's maximum
 * step count, the rank and a health tip. Apart from getChampionUserSubStr, which shortens the
 * champion name for display, every accessor reads or writes its field directly.
 */
package com.icbc.sd.estate.beans;

public class StepRangeEntry {


    private String retCode;
    private String championUser;
    /**
     * The only numeric field; rank is kept as a String.
     */
    private int maxSteps;
    private String rank;
    private String championIcon;
    private String championNote;
    private String healthTip;


	public String getChampionIcon() {
		return championIcon;
	}

	public String getChampionNote() {
		return championNote;
	}

	public String getChampionUser() {
		return championUser;
	}

	/**
	 * Names longer than 5 characters are cut to their first 4 plus "...", so "abcdefg" becomes
	 * "abcd..." while a 5-character name stays whole. It calls length() on championUser directly,
	 * so championUser must be set before this is called.
	 */
	public String getChampionUserSubStr() {
		return championUser.length() > 5 ? championUser.substring(0, 4) + "..." : championUser;
	}

	public String getHealthTip() {
		return healthTip;
	}

	public int getMaxSteps() {
		return maxSteps;
	}

	public String getRank() {
		return rank;
	}

    public String getRetCode() {
        return retCode;
    }

    public void setChampionIcon(String championIcon) {
        this.championIcon = championIcon;
    }

    public void setChampionNote(String championNote) {
        this.championNote = championNote;
    }

    public void setChampionUser(String championUser) {
        this.championUser = championUser;
    }

    public void setHealthTip(String healthTip) {
        this.healthTip = healthTip;
    }

    public void setMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
}
