/*
 * Login reply holding a token and user. normalize() turns a null token into an empty string, which
 * isValid() then rejects through TextUtils.isEmpty.
 */
package mivinor.pvt.api.data.login;

import android.text.TextUtils;

import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.conference.User;

public class LoginResponseData extends Ok
{
	public String ecToken;
	public User user;
	
	
	public void normalize()
	{
		this.ecToken = this.ecToken == null ? "" : this.ecToken;
		
		if (this.user != null)
			this.user.normalize();
	}
	
	@Override
	public boolean isValid()
	{
		// Also needs the inherited Ok check and a non-null user that passes its own isValid.
		return super.isValid() && 
			!TextUtils.isEmpty(this.ecToken) &&
			this.user != null &&
			this.user.isValid();
	}
}
