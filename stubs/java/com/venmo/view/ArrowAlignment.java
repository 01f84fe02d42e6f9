// Stand-in for the venmo tooltip-view library's ArrowAlignment (library not served by any registry).
package com.venmo.view;

public enum ArrowAlignment {
	START, CENTER, END
}
