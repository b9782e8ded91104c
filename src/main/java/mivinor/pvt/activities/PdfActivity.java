/*
 * Displays a PDF that the download cache already holds on disk, looked up by the URL passed in the
 * intent. start launches only when the URL is non-empty, and onCreate finishes at once when no
 * downloaded file is found. The options menu hides the toolbar and subtitle bar for full screen,
 * and a single tap brings them back and resets the zoom.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.images.DownloadFile;
import mivinor.pvt.utils.Ui;

import java.io.File;

public class PdfActivity extends BaseEventActivity {

  private PDFView pdfView;
  private Handler handler = new Handler();

  /**
   * feature chooses the title through setTitle, fileTitle becomes the subtitle, and vertical sets
   * the swipe direction.
   */
  public static void start(Context context, String pdfUrl, Feature feature, String fileTitle, boolean vertical) {
    if(!TextUtils.isEmpty(pdfUrl)) {
      Intent intent = new Intent(context, PdfActivity.class);
      intent.putExtra("url", pdfUrl);
      intent.putExtra("feature", feature);
      intent.putExtra("fileTitle", fileTitle);
      intent.putExtra("vertical", vertical);
      context.startActivity(intent);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_pdf;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pdfView = (PDFView) findViewById(R.id.pdfview);

    File pdfFile = getPdfFile();
    if(pdfFile == null) {
      finish();
    } else {
      Feature feature = (Feature) getIntent().getSerializableExtra("feature");
      setTitle(feature, App.getConferenceCache().memory);
      setSubtitle(getIntent().getStringExtra("fileTitle"));
      pdfView.setExtraGestureListener(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          Ui.show(toolbar);
          Ui.show(subtitlebar);
          // The zoom reset runs 20 ms after the tap through the handler, not inside the gesture
          // callback.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              pdfView.resetZoomWithAnimation();
            }
          }, 20);
          return true;
        }
      });
      pdfView
          .fromFile(getPdfFile())
          .swipeVertical(getIntent().getBooleanExtra("vertical", true))
          .onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
              // Swiping stays off for a one-page document: nbPages 1 gives false, 2 gives true.
              pdfView.enableSwipe(nbPages > 1);
            }

            @Override
            public void loadFailed(Exception e) {
              // A file that cannot be loaded shows an error toast and closes the viewer.
              toast(R.string.pdf_error);
              finish();
            }
          })
          .load();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.pdf, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.action_fullscreen:
        Ui.hide(toolbar);
        Ui.hide(subtitlebar);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Returns null for an empty URL or for a URL the download cache holds no file for.
   */
  File getPdfFile() {
    String url = getIntent().getStringExtra("url");
    if(!TextUtils.isEmpty(url)) {
      DownloadFile downloadFile = App.getDownloadCache().getDownloadedFile(url);
      if(downloadFile != null) {
        return downloadFile.getFile();
      }
    }
    return null;
  }

}
