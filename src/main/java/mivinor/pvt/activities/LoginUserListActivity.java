/*
 * Lists the conference's users so one can be picked to sign in as, and returns the chosen user's
 * id to the caller. Every resume and every conference or user change refetches the list through
 * adminUserList with the conference's admin pin. The shared callback keeps only users that are
 * valid and already in the conference data. Tapping a user asks for confirmation; accepting sets
 * RESULT_OK with the id under the userId extra and finishes. The screen closes itself if the
 * conference is invalid, a user is already signed in, the fetch fails, or the tapped row has no
 * user.
 */
package mivinor.pvt.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.LoginUserAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Version;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginUserListActivity extends BaseEventActivity
{
	ListView list;
	LoginUserAdapter adapter;

	@Override protected int getLayoutId()
	{
		return R.layout.activity_login_user_list;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		list = (ListView)findViewById( R.id.list );

		adapter = new LoginUserAdapter( this );
		list.setAdapter( adapter );

		setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
			@Override public void onSearchFilterChanged(Subtitlebar.Filter filter)
			{
				adapter.setFilter( filter );
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				User user = adapter.getItem( position );
				if(user != null)
				{
					// Fills the user's name and email into the message and appends a note when
					// that user is already signed in.
					String msg = String.format( getString( R.string.login_userlist_user ), user.name, user.email );
					if(user.loggedIn)
						msg += getString( R.string.login_userlist_already_signed_in );
					// Copied to a final local so the dialog's listener can use it.
					final int userId = user.id;

					new AlertDialog.Builder( LoginUserListActivity.this )
						.setCancelable( true )
						.setTitle( getString( R.string.login_userlist_alert_title ) + user.name + "?" )
						.setMessage( msg )
						.setNegativeButton( R.string.login_userlist_alert_cancel, null )
						.setPositiveButton( R.string.login_userlist_alert_ok, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent();
							intent.putExtra( "userId", userId );
							setResult( RESULT_OK, intent );
							finish();
						}} )
						.show();
				}
				else finish();
			}
		});
	}

	@Override protected void onResume()
	{
		super.onResume();
		startReloadUsers();
	}

	@Override public void onEventMainThread(ConferenceDataChanged e)
	{
		super.onEventMainThread( e );
		startReloadUsers();
	}

	@Override public void onEventMainThread(UserChanged e)
	{
		super.onEventMainThread( e );
		startReloadUsers();
	}

	/**
	 * One callback shared by every reload, so each reply replaces the adapter's whole list.
	 */
	private Callback<List<User>> retroCallback = new Callback<List<User>>() {
		@Override public void success(List<User> users, Response response)
		{
			findViewById( R.id.progress ).setVisibility( View.GONE );

			Conference conf = getValidConf();
			if(conf != null)
			{
				ArrayList<User> presentInConfData = new ArrayList<>( users.size() );
				for(User user : users)
				{
					// Each user is normalized before isValid is checked, and users the
					// conference's userById map does not know are dropped.
					user.normalize();
					// only add valid users for which we already have conference data
					if(user.isValid() && conf.userById.containsKey( user.id ))
						presentInConfData.add( user );
				}

				adapter.setUsers( presentInConfData );
			}
		}
		@Override public void failure(RetrofitError error)
		{
			findViewById( R.id.progress ).setVisibility( View.GONE );

			Toast.makeText( LoginUserListActivity.this, R.string.login_userlist_failed_toast, Toast.LENGTH_SHORT ).show();

			// A failed fetch closes the screen without setting a result.
			finish();
		}
	};

	private void startReloadUsers()
	{
		Conference conf = getValidConf();
		if(conf != null)
			App.getApiService().adminUserList( Version.tabletId(), conf.id, conf.adminPin, retroCallback );
	}

	/**
	 * Returns the in-memory conference only when it is valid and no one is signed in. Otherwise it
	 * logs, finishes and returns null, so callers skip their work.
	 */
	private Conference getValidConf()
	{
		Conference conf = App.getConferenceCache().memory;
		if(!conf.isValid())
		{
			DLog.e( "Invalid conference for LoginUserListActivity." );
			conf = null;
			finish();
		}
		else if(App.getStatusCache().loggedIn())
		{
			DLog.e( "Already logged in, should not start LoginUserListActivity." );
			conf = null;
			finish();
		}
		return conf;
	}
}
