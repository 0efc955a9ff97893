/*
 * Groups references to the name, phone, status, avatar and progress views of a single contact row.
 */
package com.elderio.busybook;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactViewHolder
{
    TextView nameView;
    TextView phoneView;
    LinearLayout avatarLayout;
    TextView statusLineView;
    ImageView statusIcon;
    ImageView avatarIcon;
    LinearLayout progressSpace;
}
