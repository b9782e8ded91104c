/*
 * Extra registration profile fields; only terms counts as required, and requiredFieldsFilled()
 * checks that one alone.
 */
package mivinor.pvt.api.data.login;

import android.text.TextUtils;

public class LoginEmailRegisterExtraData
{
	public String province;
	public String ethnicity;
	public String age;
	public String terms;
	public String mobile;
	
	
	public boolean requiredFieldsFilled()
	{
		return !TextUtils.isEmpty(this.terms);
	}
}
