package com.elvania.audioeditor;

/**
 * Callbacks for home button press and long press events.
 */

public interface OnHomePressedListener {
     /**
      * A short press of home; long presses go to onHomeLongPressed.
      */
     void onHomePressed();

     void onHomeLongPressed();
}
