/*
 * Wraps one StepRangeEntry in a public field.
 */
package com.icbc.sd.estate.event;

import com.icbc.sd.estate.beans.StepRangeEntry;

public class StepRangeHolder {
	public StepRangeEntry range;

	public StepRangeHolder(StepRangeEntry range) {
		super();
		this.range = range;
	}
}
