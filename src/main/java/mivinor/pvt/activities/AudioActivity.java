/*
 * Shows interpretation audio channels and switches channels through a bound TeamSpeakService. The
 * service is bound in onStart and unbound in onStop. serviceConnection sets and clears the service
 * field, and every click handler checks it for null. refreshOverlay maps the connection state onto
 * a covering overlay with a spinner, status text and reconnect button; it runs on resume, on
 * binding changes and on each StateChanged event. refreshData finishes the activity when audio is
 * disabled; otherwise it reloads the channel list and applies conference colours.
 */
package mivinor.pvt.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.AudioChannelAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.audio.TeamSpeakService;
import mivinor.pvt.debuglog.DLog;

public class AudioActivity extends BaseEventActivity
{
	RecyclerView recycler;
	AudioChannelAdapter adapter;
	View overlay;
	ProgressBar progress;
	TextView status;
	Button reconnect;

	public static boolean audioEnabled(Conference conf)
	{
		// Needs a valid conference, the INTERPRETATION feature and a non-null audio section.
		return conf.isValid() && conf.featureEnabled(Feature.INTERPRETATION) && (conf.audio != null);
	}

	public static Intent getStartIntent(Context context)
	{
		return new Intent(context, AudioActivity.class);
	}

	@Override protected int getLayoutId()
	{
		return R.layout.activity_audio;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The channel list is reloaded without a filter, so the search field is hidden.
		setSearchEnabled(false);

		recycler = (RecyclerView)findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AudioChannelAdapter();
		recycler.setAdapter(adapter);

		overlay = findViewById(R.id.overlay);
		progress = (ProgressBar)findViewById(R.id.progress);
		status = (TextView)findViewById(R.id.status);
		reconnect = (Button)findViewById(R.id.reconnect);

		adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
			@Override public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId)
			{
				if (service != null)
				{
					long channelId = AudioActivity.this.adapter.getItem(position).id;
					// Tapping the channel already joined requests channel id 1 instead, e.g.
					// current 7, tap on 7 sends 1; any other tap requests the tapped id.
					if (TeamSpeakService.getCurrentChannel() == channelId) channelId = 1;
					if (!service.requestChannel(channelId))
					{
						toast("Failed to request joining channel");
					}
				}
				else
				{
					toast("No service connection");
				}
			}
		});
		reconnect.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				// Reconnect does nothing while no service is bound.
				if (service != null) service.startConnecting();
			}
		});
		refreshData();
	}

	@Override protected void onStart()
	{
		super.onStart();
		Intent i = new Intent(this, TeamSpeakService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; each bind is paired with
		// unbindService in onStop.
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override protected void onResume()
	{
		super.onResume();
		// No state-change message is available here, so the status text gets no suffix.
		refreshOverlay("");
	}

	@Override protected void onStop()
	{
		super.onStop();
		unbindService(serviceConnection);
	}

	@Override public void onEventMainThread(ConferenceDataChanged e)
	{
		super.onEventMainThread(e);
		refreshData();
	}

	/**
	 * Delivered on the main thread by the EventBus registration in BaseActivity; the event's msg
	 * is appended to the status text.
	 */
	public void onEventMainThread(TeamSpeakService.StateChanged e)
	{
		refreshOverlay(e.msg);
		adapter.reload();
	}

    private void refreshData()
    {
        Conference conf = App.getConferenceCache().memory;
        if (!audioEnabled(conf))
        {
			DLog.d("Audio is not enabled.");
            finish();
        }
        else
        {
			adapter.reload();
			overlay.setBackgroundColor(conf.assets.home_background_color_int);
			status.setTextColor(conf.assets.home_text_color_int);
			reconnect.setBackgroundColor(conf.assets.element_color_int);
        }
    }

	private void refreshOverlay(String msg)
	{
		// Until the binding connects, a waiting overlay with a spinner covers the list.
		if (service == null)
		{
			overlay.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			status.setText("Waiting for connection...");
			reconnect.setVisibility(View.GONE);
		}
		else
		{
			switch (service.getState())
			{
				case DISCONNECTED:
					overlay.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					status.setText("Disconnected. " + msg);
					reconnect.setVisibility(View.VISIBLE);
					break;
				case CONNECTING:
					overlay.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
					status.setText("Connecting... " + msg);
					reconnect.setVisibility(View.GONE);
					break;
				// Only the overlay is hidden here; the spinner, status text and button keep their
				// last values but stay covered.
				case CONNECTED:
				case PLAYING:
					overlay.setVisibility(View.GONE);
					break;
				case DISCONNECTING:
					overlay.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
					status.setText("Disconnecting... " + msg);
					reconnect.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * Null while unbound; set and cleared only by serviceConnection below.
	 */
	TeamSpeakService service;

	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override public void onServiceConnected(ComponentName name, IBinder binder)
		{
			// The cast works because TeamSpeakService returns its LocalBinder for an in-process
			// bind.
			service = ((TeamSpeakService.LocalBinder)binder).getService();
			refreshOverlay("");
		}

		@Override public void onServiceDisconnected(ComponentName name)
		{
			service = null;
			refreshOverlay("");
		}
	};
}
