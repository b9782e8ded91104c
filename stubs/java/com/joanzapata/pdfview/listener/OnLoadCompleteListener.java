/*
 * Stand-in for the listener of the android-pdfview renderer (com.joanzapata.pdfview), which
 * can't be had here: PDFView reports through it the page count of a loaded file, or the failure.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

	void loadComplete(int nbPages);

	void loadFailed(Exception e);
}
