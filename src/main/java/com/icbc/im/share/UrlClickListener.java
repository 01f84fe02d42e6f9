/*
 * Dialog button handler that opens its URL with a view intent through the ShareManager's context.
 */
package com.icbc.im.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UrlClickListener implements DialogInterface.OnClickListener {
	    final ShareManager manager ;
	    private final String url;

	    /**
	     * Open the specific url on button click.
	     */
	    UrlClickListener(ShareManager man, String goUrl) {
	    	this.manager = man ;
	        url = goUrl;
	    }

	    public void onClick(DialogInterface dialog, int which) {
	        // An empty URL makes the button do nothing. The new-task flag lets the start succeed
	        // from a context that is not an Activity.
	        if (!"".equals(url)) {
		        Uri uri = Uri.parse(url);
		        Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
		        goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        manager.context.startActivity(goIntent);
	        }
	    }
	}
