// Stand-in for org.fireking.app.imagelib.view.PhotoTextView (fireking image library, not served by any
// registry): the page-number label ("2/5") of the photo gallery; a plain TextView.
package org.fireking.app.imagelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PhotoTextView extends TextView {

    public PhotoTextView(Context context) {
        super(context);
    }

    public PhotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
