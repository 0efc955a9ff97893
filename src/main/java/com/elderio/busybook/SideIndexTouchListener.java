/*
 * Touch handler for the letter index bar beside the contact list: while a finger is down or
 * moving, it shows the letter under it in an overlay; on release it hides the overlay and scrolls
 * the list to the position in DialerHelper.counts for that letter.
 */
package com.elderio.busybook;

import android.view.MotionEvent;
import android.view.View;

class SideIndexTouchListener implements View.OnTouchListener {
    final BusyBookActivity activity;

    SideIndexTouchListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Map the touch position on the index bar to a letter and show it
                activity.letterFrame.setVisibility(View.VISIBLE);
                int h1 = activity.letterSlider.getHeight();
                // Each letter gets an equal whole-pixel band; for example, a 270 px bar over 27
                // characters gives d = 10, so y = 95 maps to index 9.
                int d = h1 / DialerHelper.alphabet.length();
                float y = event.getY();
                if (y < 0) {
                    y = 0;
                }
                if (y > h1) {
                    y = h1;
                }
                int index = (int) Math.floor(y / d);
                // Because d is rounded down, a touch near the bottom can give an index past the
                // end, which is clamped to the last letter.
                if (index >= DialerHelper.alphabet.length()) {
                    index = DialerHelper.alphabet.length() - 1;
                }
                String s = String.valueOf(DialerHelper.alphabet.charAt(index));
                activity.selLetterText.setText(s.toUpperCase());
                break;

            case MotionEvent.ACTION_UP:
                // Jump to the first list entry of the chosen letter
                activity.letterFrame.setVisibility(View.GONE);
                String input = activity.selLetterText.getText().toString().toLowerCase();
                int pos = DialerHelper.alphabet.indexOf(input);
                // A letter that is not found falls back to position 0.
                if (pos < 0) {
                    pos = 0;
                }
                activity.contactsList.setSelection(DialerHelper.counts[pos]);
                break;
        }
        // Returning true consumes the event, so the later moves and the release keep arriving
        // here.
        return true;
    }
}
