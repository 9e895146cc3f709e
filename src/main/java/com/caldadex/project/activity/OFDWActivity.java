package com.caldadex.project.activity;

import com.caldadex.project.base.CaldaDexActivity;

/**
 * Opened from a counter of the donation screen; the code gives it no content.
 */
public class OFDWActivity extends CaldaDexActivity{
}
