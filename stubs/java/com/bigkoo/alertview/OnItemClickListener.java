// Stand-in for the bigkoo AlertView library (com.bigkoo:alertview), which is not served here.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** o is the AlertView; position -1 = cancel, 0.. = destructive then other buttons. */
    void onItemClick(Object o, int position);
}
