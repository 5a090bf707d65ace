// Stand-in for the JoanZapata android-pdfview library, which is not served here.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
