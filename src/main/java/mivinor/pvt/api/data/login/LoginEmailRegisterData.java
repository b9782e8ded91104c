/*
 * Groups the fields of an email registration request, with extra profile data nested.
 */
package mivinor.pvt.api.data.login;

public class LoginEmailRegisterData
{
	public String email;
	public String newPassword;
	public String firstName;
	public String lastName;
	public String organization;
	public LoginEmailRegisterExtraData extra;
}
