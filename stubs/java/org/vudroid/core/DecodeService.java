/*
 * Stand-in for the vudroid PDF decoder service (org.vudroid.core), which can't be had here:
 * RenderingThread asks it for a page to render; PDFView provides the implementation.
 */
package org.vudroid.core;

import org.vudroid.core.codec.CodecPage;

public interface DecodeService {

	CodecPage getPage(int pageIndex);
}
