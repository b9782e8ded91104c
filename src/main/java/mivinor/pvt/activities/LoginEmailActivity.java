/*
 * Drives the e-mail sign-in screen, which switches one layout between three modes: sign-in,
 * registration and password reset. onCreate shows or hides the extra registration fields according
 * to the app flavor and colours the screen from the current conference's assets. It then wires the
 * three buttons, so that a second press on forgot or register while in that mode sends the
 * request. Sign-in runs on an AsyncTask that stores the returned user, while reset and
 * registration use Retrofit callbacks, and a successful registration goes straight on to sign-in.
 * The progress field is shown before each request and dismissed when the request ends.
 */
package mivinor.pvt.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.activities.views.FloatingProgress;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.login.LoginEmailPasswordResetData;
import mivinor.pvt.api.data.login.LoginEmailRegisterData;
import mivinor.pvt.api.data.login.LoginEmailRegisterExtraData;
import mivinor.pvt.api.data.login.LoginResponseData;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.api.net.LoginRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Version;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginEmailActivity extends BaseEventActivity
{
	/**
	 * Every text field that takes the conference's login text and hint colours, including the
	 * extra registration fields even when they are hidden.
	 */
	private static final int[] EDIT_IDS =
	{
		R.id.email, R.id.password,
		R.id.first_name, R.id.last_name, R.id.organization,
		R.id.age, R.id.province, R.id.mobile, R.id.ethnicity
	};

	/**
	 * Views that are visible only when the flavor asks for the extra registration fields; the
	 * terms box and the organization field are toggled separately in setupCccwFields.
	 */
	private static final int[] CCCW_IDS =
	{
		R.id.age, R.id.province, R.id.mobile, R.id.ethnicity, R.id.terms
	};

	private enum Mode { LOGIN, REGISTER, FORGOT }
	/**
	 * The current screen mode, read by the button handlers and onBackPressed; set it only through
	 * setMode so that the views match it.
	 */
	private Mode mode;
	/**
	 * The progress overlay on screen, or null when none is shown; showProgress and hideProgress
	 * set and clear it in pairs.
	 */
	private FloatingProgress progress;

	@Override protected int getLayoutId()
	{
		return R.layout.activity_login_email;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		setupCccwFields();
		// May finish the activity at once if there is no valid conference or a user is already
		// signed in.
		refreshLoginDesign();

		setMode( Mode.LOGIN );
		findViewById( R.id.login ).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				startEmailLogin();
			}
		});
		findViewById( R.id.forgot ).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				// The first press switches to reset mode, and a press while already in reset mode
				// sends the reset mail.
				if(mode == Mode.FORGOT)
					startPasswordReset();
				else
					setMode( Mode.FORGOT );
			}
		});
		findViewById( R.id.register ).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				if(mode == Mode.REGISTER)
					startRegister();
				else
					setMode( Mode.REGISTER );
			}
		});
	}

	@Override public void onBackPressed()
	{
		// Back returns from registration or reset to sign-in instead of closing the screen.
		if(mode != Mode.LOGIN)
			setMode( Mode.LOGIN );
		else
			super.onBackPressed();
	}

	@Override public void onEventMainThread(ConferenceDataChanged e)
	{
		super.onEventMainThread( e );

		refreshLoginDesign();
	}

	@Override public void onEventMainThread(UserChanged e)
	{
		super.onEventMainThread( e );

		// Closes this screen when the change leaves a user signed in.
		finishIfLoggedIn();
	}

	/**
	 * Returns the result of getValidConferenceOrFinish, which may finish the activity and return
	 * null. It also finishes when a user is already signed in, yet still returns the conference,
	 * so refreshLoginDesign goes on to theme a screen that is closing.
	 */
	private Conference finishIfLoggedIn()
	{
		Conference conf = getValidConferenceOrFinish();
		if(conf != null && App.getStatusCache().loggedIn())
			finish();
		return conf;
	}

	private void refreshLoginDesign()
	{
		Conference conf = finishIfLoggedIn();
		if(conf != null)
		{
			((UrlImageView)findViewById( R.id.background )).watch( conf.assets.login_background );

			findViewById( R.id.login ).setBackgroundColor( conf.assets.actionbar_color_int );
			findViewById( R.id.forgot ).setBackgroundColor( conf.assets.actionbar_color_int );
			findViewById( R.id.register ).setBackgroundColor( conf.assets.actionbar_color_int );

			// The hint colour is the text colour with the top alpha bit cleared. For example, an
			// opaque 0xFF336699 becomes 0x7F336699, which is about half opacity.
			for(int id : EDIT_IDS)
			{
				((EditText)findViewById( id )).setTextColor( conf.assets.login_text_color_int );
				((EditText)findViewById( id )).setHintTextColor( conf.assets.login_text_color_int & 0x7FFFFFFF );
			}
		}
	}

	/**
	 * Stores the mode, then sets the subtitle, the button labels and which fields, separators and
	 * buttons are visible for that mode.
	 */
	private void setMode(Mode mode)
	{
		this.mode = mode;
		switch(mode)
		{
			case LOGIN:
				setSubtitle( getString( R.string.login_email_title ) );

				findViewById( R.id.separator3 ).setVisibility( View.VISIBLE );
				findViewById( R.id.register ).setVisibility( View.VISIBLE );
				findViewById( R.id.forgot ).setVisibility( View.VISIBLE );
				findViewById( R.id.background ).setVisibility( View.VISIBLE );
				((Button)findViewById( R.id.forgot )).setText( R.string.login_email_forgot_password_button );

				// The remaining sign-in changes are posted to the handler rather than applied
				// here, and the login button is shown in a second post that runs after the
				// register fields are hidden.
				handler.post(new Runnable() { @Override public void run()
				{
					findViewById( R.id.register_fields ).setVisibility( View.GONE );
					findViewById( R.id.password ).setVisibility( View.VISIBLE );
					findViewById( R.id.separator1 ).setVisibility( View.VISIBLE );
					findViewById( R.id.separator2 ).setVisibility( View.VISIBLE );
					findViewById( R.id.separator4 ).setVisibility( View.GONE );

					handler.post(new Runnable() {
						@Override public void run()
						{
							findViewById( R.id.login ).setVisibility( View.VISIBLE );
						}
					});
				}});
				break;

			case REGISTER:
				setSubtitle( getString( R.string.login_email_register_subtitle ) );
				findViewById( R.id.register_fields ).setVisibility( View.VISIBLE );
				findViewById( R.id.password ).setVisibility( View.VISIBLE );
				findViewById( R.id.separator1 ).setVisibility( View.GONE );
				findViewById( R.id.separator2 ).setVisibility( View.GONE );
				findViewById( R.id.separator4 ).setVisibility( View.VISIBLE );
				findViewById( R.id.login ).setVisibility( View.GONE );
				findViewById( R.id.register ).setVisibility( View.VISIBLE );
				findViewById( R.id.background ).setVisibility( View.INVISIBLE );

				// Hiding the forgot button and its separator is also posted, so it runs after the
				// changes made directly above.
				handler.post(new Runnable() { @Override public void run()
				{
					findViewById( R.id.separator3 ).setVisibility( View.GONE );
					findViewById( R.id.forgot ).setVisibility( View.GONE );

				}});
				break;

			case FORGOT:
				setSubtitle( getString( R.string.login_email_forgot_subtitle ) );
				findViewById( R.id.register_fields ).setVisibility( View.GONE );
				findViewById( R.id.password ).setVisibility( View.GONE );
				findViewById( R.id.separator1 ).setVisibility( View.VISIBLE );
				findViewById( R.id.separator2 ).setVisibility( View.GONE );
				findViewById( R.id.separator3 ).setVisibility( View.GONE );
				findViewById( R.id.separator4 ).setVisibility( View.VISIBLE );
				findViewById( R.id.login ).setVisibility( View.GONE );
				findViewById( R.id.register ).setVisibility( View.GONE );
				// In reset mode forgot is the only button left, and it is relabelled as the
				// send-reset action.
				findViewById( R.id.forgot ).setVisibility( View.VISIBLE );
				findViewById( R.id.background ).setVisibility( View.VISIBLE );
				((Button)findViewById( R.id.forgot )).setText( getString( R.string.login_email_reset_email_button ) );
				break;
		}
	}

	/**
	 * Index 0 is the no-answer entry; picking it clears the field instead of writing that text
	 * into it.
	 */
	private static final String[] PROVINCES = { "- No Answer -", "Gauteng", "KwaZulu-Natal", "Limpopo", "Mpumalanga", "North West", "The Eastern Cape", "The Northern Cape", "The Western Cape" };
	private static final String[] ETHNICITIES = { "- No Answer - ", "White", "Coloured", "Black", "Indian", "Other" };

	private void setupCccwFields()
	{
		boolean cccw = App.getFlavor().emailRegisterCccwFields();
		for(int id : CCCW_IDS) findViewById( id ).setVisibility( cccw ? View.VISIBLE : View.GONE );
		findViewById( R.id.terms_box ).setVisibility( cccw ? View.VISIBLE : View.GONE );
		findViewById( R.id.organization ).setVisibility( cccw ? View.GONE : View.VISIBLE );

		// Opens a picker and writes the chosen province into the tapped field; the bounds check
		// ignores any index outside the array.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override public void onClick(final View v)
			{
				new AlertDialog.Builder( LoginEmailActivity.this )
					.setTitle( "Province" )
					.setItems( PROVINCES, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which)
						{
							if(which == 0) ((EditText)v).setText( "" );
							else if(which > 0 && which < PROVINCES.length) ((EditText)v).setText( PROVINCES[which] );
						}
					})
					.show();  }};

		findViewById( R.id.province ).setOnClickListener( listener );
		findViewById( R.id.ethnicity ).setOnClickListener( new View.OnClickListener() {
			@Override public void onClick(final View v)
			{
				new AlertDialog.Builder( LoginEmailActivity.this )
					.setTitle( "Ethnicity" )
					.setItems( ETHNICITIES, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which)
						{
							if(which == 0) ((EditText)v).setText( "" );
							else if(which > 0 && which < ETHNICITIES.length) ((EditText)v).setText( ETHNICITIES[which] );
						}
					})
					.show();  }});

		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes that span
		// respond to taps.
		String termsText = "I agree to <a href=\"http://terms.example/terms/\">Terms and Conditions</a>";
		((TextView)findViewById(R.id.terms_text)).setText(Html.fromHtml(termsText));
		((TextView)findViewById(R.id.terms_text)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Checks the email, then the password, and toasts the first one that is empty. Only when both
	 * are present does it show progress and start the task, whose onPostExecute hides the
	 * progress.
	 */
	private void startEmailLogin()
	{
		String email = getEditText( R.id.email );
		String password = getEditText( R.id.password );
		if(!TextUtils.isEmpty( email ))
		{
			if(!TextUtils.isEmpty( password ))
			{
				showProgress();
				new EmailLoginTask( email, password ).execute();
			}
			else toast( R.string.login_email_password_toast );
		}
		else toast( R.string.login_email_email_toast );
	}

	private void startPasswordReset()
	{
		LoginEmailPasswordResetData data = new LoginEmailPasswordResetData();
		data.email = getEditText( R.id.email );

		if(!TextUtils.isEmpty( data.email ))
		{
			showProgress();
			// The reset request carries only the device id from Version.tabletId and the email.
			App.getApiService().loginEmailPasswordReset( Version.tabletId(), data, new Callback<Ok>() {
				@Override public void success(Ok ok, Response r)
				{
					hideProgress();
					if(ok != null)
					{
						// A valid reply tells the user to check their mail and returns to sign-in
						// mode; an invalid reply shows the server's error text.
						if(ok.isValid())
						{
							toast( R.string.login_email_check_your_mail_toast );
							setMode(Mode.LOGIN);
						}
						else toast( getString( R.string.login_email_error ) + " " + ok.error );
					}
					else toast( R.string.login_email_server_empty_response_error_toast );
				}
				@Override public void failure(RetrofitError error)
				{
					hideProgress();
					if(error != null)
					{
						// For HTTP errors the body is cast to Ok so the server's message can be
						// shown. Any exception there is swallowed, and the generic server error
						// toast is shown instead.
						if(error.getKind() == RetrofitError.Kind.HTTP)
						{
							try
							{
								Ok ok = (Ok)error.getBody();
								toast( getString( R.string.login_email_error ) + " " + ok.error );
								return;
							}
							catch(Exception e) { /* no valid json */ }
							toast( R.string.login_email_server_error_toast );
						}
						else if(error.getKind() == RetrofitError.Kind.NETWORK)
						{
							// A network failure gets its own connection message; any other kind,
							// or a null error, gets the retry toast.
							toast( R.string.login_email_server_connection_error );
						}
						else toast( R.string.login_email_retry_toast );
					}
					else toast( R.string.login_email_retry_toast );
				}
			});
		}
		else toast( R.string.login_email_email_toast );
	}

	/**
	 * Reads every field, and the extra block only when the flavor uses it. It then checks the
	 * email, password and last name in that order; first name and organization are optional. When
	 * extra data exists, requiredFieldsFilled decides whether the form is sent, and a failure
	 * there is reported with the terms message.
	 */
	private void startRegister()
	{
		final LoginEmailRegisterData data = new LoginEmailRegisterData();
		data.email = getEditText( R.id.email );
		data.newPassword = getEditText( R.id.password );
		data.firstName = getEditText( R.id.first_name );
		data.lastName = getEditText( R.id.last_name );
		data.organization = getEditText( R.id.organization );

		if(App.getFlavor().emailRegisterCccwFields())
		{
			data.extra = new LoginEmailRegisterExtraData();
			data.extra.age = getEditText( R.id.age );
			data.extra.province = getEditText( R.id.province );
			data.extra.mobile = getEditText( R.id.mobile );
			data.extra.ethnicity = getEditText( R.id.ethnicity );
			// The terms checkbox becomes the string accepted when checked, otherwise an empty
			// string.
			data.extra.terms = ((CheckBox)findViewById( R.id.terms )).isChecked() ? "accepted" : "";
		}

		if(!TextUtils.isEmpty( data.email ))
		{
			if(!TextUtils.isEmpty( data.newPassword ))
			{
				if(!TextUtils.isEmpty( data.lastName ))
				{
					if(data.extra == null || data.extra.requiredFieldsFilled())
					{
						showProgress();
						App.getApiService().loginEmailRegister( Version.tabletId(), data, new Callback<Ok>() {
							@Override public void success(Ok ok, Response r)
							{
								// NOTE: we can't hide the progress until the login has completed
								if(ok != null)
								{
									if(ok.isValid())
									{
										// startEmailLogin reads the email and password still in
										// the fields, so it signs in with the values just
										// registered.
										startEmailLogin(); // hidden by this chain
									}
									else
									{
										hideProgress();
										toast( getString( R.string.login_email_error ) + " " + ok.error );
									}
								}
								else
								{
									hideProgress();
									toast( R.string.login_email_server_empty_response_error_toast );
								}
							}
							@Override public void failure(RetrofitError error)
							{
								hideProgress();
								if(error != null)
								{
									if(error.getKind() == RetrofitError.Kind.HTTP)
									{
										try
										{
											Ok ok = (Ok)error.getBody();
											toast( getString( R.string.login_email_error ) + " " + ok.error );
											return;
										}
										catch(Exception e) { /* no valid json */ }
										toast( R.string.login_email_server_error_toast );
									}
									else if(error.getKind() == RetrofitError.Kind.NETWORK)
									{
										toast( R.string.login_email_server_connection_error );
									}
									else toast( R.string.login_email_retry_toast );
								}
								else toast( R.string.login_email_retry_toast );
							}
						});
					}
					else toast( "Please read and agree to the Terms and Conditions." );
				}
				else toast( R.string.login_email_lastname_toast );
			}
			else toast( R.string.login_email_new_password_toast );
		}
		else toast( R.string.login_email_email_toast );
	}

	/**
	 * Runs the blocking login request off the main thread. doInBackground stores any
	 * RequestException in error, and onPostExecute reads it on the main thread to choose the
	 * outcome.
	 */
	class EmailLoginTask extends AsyncTask<Void, Void, Void>
	{
		private String email, password;
		private RequestException error;

		public EmailLoginTask(String email, String password)
		{
			this.email = email;
			this.password = password;
		}

		@Override protected Void doInBackground(Void... params)
		{
			try
			{
				LoginResponseData resp = new LoginRequest( new LoginRequest.EmailParams( email, password ) ).run();
				// Stores the returned user and token. onPostExecute then reads the user back from
				// the status cache, not from this response.
				Erase.setUserAndEraseOtherData( resp.user, resp.ecToken, null );
			}
			catch(RequestException e)
			{
				DLog.e( "Email Login failed.", e );
				error = e;
			}
			return null;
		}

		@Override protected void onPostExecute(Void aVoid)
		{
			if(error == null)
			{
				// A null user here means the cache holds no valid signed-in user even though no
				// exception was thrown.
				User myself = App.getStatusCache().getValidLoggedInUser();
				if(myself != null)
					loginSuccessful( myself );
				else
				{
					DLog.e( "User is null after seemingly successful login?" );
					toast( R.string.login_email_failed_unknown_reason );
				}
			}
			else toast( R.string.login_email_failed_retry_toast );
			hideProgress(); // hidden whichever branch ran above
		}
	}

	/**
	 * Shows the user's name in a toast, finishes, and starts the starting feature if there is one.
	 * finish only schedules the close, so starting the feature from here still works.
	 */
	private void loginSuccessful(User myself)
	{
		toast( R.string.login_email_successful_as, myself.name );
		finish();
		final Feature feature = getStartingFeature();
		if(feature != null)
			feature.start( this, false );

	}

	/**
	 * If an overlay already exists, it is dismissed and replaced and the case is logged, so no
	 * more than one stays on screen.
	 */
	private void showProgress()
	{
		if(progress != null)
		{
			progress.dismiss();
			DLog.e( "Should not create new progress bar when one already exists." );
		}
		progress = FloatingProgress.show( this );
	}

	private void hideProgress()
	{
		if(progress != null)
		{
			progress.dismiss();
			progress = null;
		}
		else DLog.e( "Cannot hide a progress bar that does not exist." );
	}


	/**
	 * Returns the trimmed text of the field, or an empty string if the view or its text is
	 * missing, so callers only need TextUtils.isEmpty.
	 */
	private String getEditText(int resid)
	{
		EditText edit = (EditText)(findViewById( resid ));
		if(edit != null)
		{
			CharSequence seq = edit.getText();
			return (seq != null) ? seq.toString().trim() : "";
		}
		else return "";
	}

}
