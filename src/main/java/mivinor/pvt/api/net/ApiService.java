/*
 * Declares Retrofit endpoints for code checks, admin user listing, email registration and password
 * reset. Each call substitutes the device id and other path values into the URL and delivers its
 * result asynchronously to the given Callback.
 */
package mivinor.pvt.api.net;

import mivinor.pvt.api.data.CodeCheckResult;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.login.LoginEmailPasswordResetData;
import mivinor.pvt.api.data.login.LoginEmailRegisterData;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiService {
	
	// =====-----===== Status =====-----=====
	
	@GET("/{deviceId}/code/check/{code}")
	public void codeCheck(
		@Path("deviceId") String deviceId,
		@Path("code") String code,
		Callback<CodeCheckResult> callback
	);
	
	
	// =====-----===== Users =====-----=====
	
	@GET("/{deviceId}/conferences/{confId}/login/admin/list")
	public void adminUserList(
		@Path("deviceId") String deviceId,
		@Path("confId") String confId,
		@Query("auth_pin") int authPin,
		Callback<List<User>> callback
	);
	
	/**
	 * The registration data is sent as the POST body through the adapter's converter; success
	 * arrives as an Ok.
	 */
	@POST("/{deviceId}/login/email/register")
	public void loginEmailRegister(
		@Path("deviceId") String deviceId,
		@Body LoginEmailRegisterData loginEmailRegisterData,
		Callback<Ok> callback
	);
	
	/**
	 * Same shape as registration: a POST body, with an Ok result delivered through the callback.
	 */
	@POST("/{deviceId}/login/email/pwreset")
	public void loginEmailPasswordReset(
		@Path("deviceId") String deviceId,
		@Body LoginEmailPasswordResetData loginEmailPasswordResetData,
		Callback<Ok> callback
	);
}
