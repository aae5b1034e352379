// Stand-in for the date picker's OnSureLisener (com.codbking.widget, the original's spelling).
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    /** The picked date; fields the dialog's type does not offer are zero (minutes and seconds always). */
    void onSure(Date date);
}
