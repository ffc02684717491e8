// Stand-in for AlertView's com.bigkoo.alertview.OnItemClickListener (library not served here).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position: -1 for the cancel button, then the destructive buttons and the others from 0. */
    void onItemClick(Object o, int position);
}
