// Stand-in for the PDF viewer library (not rebuilt here): page error callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
