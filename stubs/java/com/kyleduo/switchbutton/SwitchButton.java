// Stand-in for com.kyleduo.switchbutton.SwitchButton (kyleduo SwitchButton library, not served by any registry):
// a plain Android Switch; the app only uses the CompoundButton API (setChecked, setOnCheckedChangeListener).
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
