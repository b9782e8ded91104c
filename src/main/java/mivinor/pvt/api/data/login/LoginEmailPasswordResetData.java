/*
 * Carries the single email field of a password-reset request.
 */
package mivinor.pvt.api.data.login;

public class LoginEmailPasswordResetData
{
	public String email;
}
