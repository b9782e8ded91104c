/*
 * Lists the conference days that carry a newsletter PDF in a two-column grid and opens a day's PDF
 * once it has been downloaded. The adapter is reloaded with the current search filter in several
 * cases: on start, on each filter change, on conference data changes, on file-download events, and
 * when a tapped day turns out to have no PDF.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.NewsletterAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.events.FileDownloaded;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;

public class NewsletterIndexActivity extends BaseEventActivity {

  RecyclerView recycler;
  NewsletterAdapter adapter;

  /**
   * True only when the conference is valid, the newsletter feature is on and at least one day has
   * a non-empty newsletterPdf; an empty days list gives false.
   */
  public static boolean newsletterEnabled(Conference conf) {
    if(conf.isValid() && conf.featureEnabled(Feature.NEWSLETTER)) {
      for(Day day : conf.days) {
        if(!TextUtils.isEmpty(day.newsletterPdf)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_newsletter_index;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    recycler = (RecyclerView) findViewById(R.id.recycler);

    // Fill UI
    recycler.setLayoutManager(new GridLayoutManager(this, 2));
    adapter = new NewsletterAdapter();
    recycler.setAdapter(adapter);
    setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
      @Override
      public void onSearchFilterChanged(Subtitlebar.Filter filter) {
        refreshData();
      }
    });

    // Click handlers
    adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId) {
        Day day = (Day) adapter.getItem(position);
        // A missing day or an empty PDF link means the grid is out of date, so it is reloaded
        // instead of opening anything. A day whose file is not yet downloaded is ignored.
        if(day == null || TextUtils.isEmpty(day.newsletterPdf)) {
          refreshData();
        } else {
          if(day.newsletterDownloaded()) {
            PdfActivity.start(NewsletterIndexActivity.this, day.newsletterPdf, Feature.NEWSLETTER, day.title, true);
          }
        }
      }
    });

    refreshData();
  }

  @Override
  public void onEventMainThread(ConferenceDataChanged e) {
    super.onEventMainThread(e);
    refreshData();
  }

  /**
   * Reloading here lets the grid reflect a newly downloaded file.
   */
  public void onEventMainThread(FileDownloaded e) {
    refreshData();
  }

  public void refreshData() {
    adapter.reload(getSearchFilter());
  }

}
