/*
 * Builds the list of audio channels for the current conference and marks the one TeamSpeakService
 * reports as playing. reload reads the playing channel id and the cached conference, keeps only
 * visible channels when audio is enabled, and passes them to setItems. Binding compares each row's
 * id with that stored id, so the playing marker is only as fresh as the last reload call.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.AudioActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.api.data.conference.AudioChannel;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.audio.TeamSpeakService;

import java.util.ArrayList;

public class AudioChannelAdapter extends ArrayClickAdapter<AudioChannel, AudioChannelAdapter.Holder> {
	// The channel being played
	long playingChannelId;

	public AudioChannelAdapter() {
		setHasStableIds(true);
	}

	/**
	 * Update the channel play state from TeamSpeakService, then populate the adapter with all
	 * visible channels if audio is enabled
	 */
	public void reload() {
		playingChannelId = TeamSpeakService.getCurrentChannel();

		Conference conf = App.getConferenceCache().memory;
		if (AudioActivity.audioEnabled(conf)) {
			ArrayList<AudioChannel> chans = new ArrayList<>();
			for (AudioChannel chan : conf.audio.channels) {
				if (chan.visible) {
					chans.add(chan);
				}
			}
			setItems(chans);
		} else {
			setItems(null);
		}
	}

	/**
	 * The channel id is the stable row id that the constructor's flag relies on, so ids must be
	 * unique among the visible channels.
	 */
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_audio_channel, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		AudioChannel chan = items.get(position);

		holder.name.setText(chan.toString());
		// With unique ids at most one row shows the marker, and none does when the current id
		// matches no visible channel.
		holder.playing.setVisibility(chan.id == playingChannelId ? View.VISIBLE : View.GONE);
	}

	public static class Holder extends ArrayClickHolder {
		public TextView name;
		public ImageView playing;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			name = (TextView) view.findViewById(R.id.name);
			playing = (ImageView) view.findViewById(R.id.playing);

			view.setOnClickListener(this);
		}
	}
}
