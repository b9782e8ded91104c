package com.google.android.gms.identity;

public final class R {
	public static final class id {
		public static final int adjust_height = 2131623975;
		public static final int adjust_width = 2131623976;
		public static final int auto = 2131623985;
		public static final int dark = 2131623986;
		public static final int icon_only = 2131623982;
		public static final int light = 2131623987;
		public static final int none = 2131623958;
		public static final int normal = 2131623954;
		public static final int standard = 2131623983;
		public static final int wide = 2131623984;
		public static final int wrap_content = 2131623969;
	}

	public final static class attr {
		public static final int buttonSize = 2130772211;
		public static final int circleCrop = 2130772172;
		public static final int colorScheme = 2130772212;
		public static final int imageAspectRatio = 2130772171;
		public static final int imageAspectRatioAdjust = 2130772170;
		public static final int scopeUris = 2130772213;
	}

	public final static class color {
		public static final int common_action_bar_splitter = 2131492895;
		public static final int common_google_signin_btn_text_dark = 2131493074;
		public static final int common_google_signin_btn_text_dark_default = 2131492896;
		public static final int common_google_signin_btn_text_dark_disabled = 2131492897;
		public static final int common_google_signin_btn_text_dark_focused = 2131492898;
		public static final int common_google_signin_btn_text_dark_pressed = 2131492899;
		public static final int common_google_signin_btn_text_light = 2131493075;
		public static final int common_google_signin_btn_text_light_default = 2131492900;
		public static final int common_google_signin_btn_text_light_disabled = 2131492901;
		public static final int common_google_signin_btn_text_light_focused = 2131492902;
		public static final int common_google_signin_btn_text_light_pressed = 2131492903;
		public static final int common_plus_signin_btn_text_dark = 2131493076;
		public static final int common_plus_signin_btn_text_dark_default = 2131492904;
		public static final int common_plus_signin_btn_text_dark_disabled = 2131492905;
		public static final int common_plus_signin_btn_text_dark_focused = 2131492906;
		public static final int common_plus_signin_btn_text_dark_pressed = 2131492907;
		public static final int common_plus_signin_btn_text_light = 2131493077;
		public static final int common_plus_signin_btn_text_light_default = 2131492908;
		public static final int common_plus_signin_btn_text_light_disabled = 2131492909;
		public static final int common_plus_signin_btn_text_light_focused = 2131492910;
		public static final int common_plus_signin_btn_text_light_pressed = 2131492911;
	}

	public final static class drawable {
		public static final int common_full_open_on_phone = 2130837606;
		public static final int common_google_signin_btn_icon_dark = 2130837607;
		public static final int common_google_signin_btn_icon_dark_disabled = 2130837608;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837609;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837610;
		public static final int common_google_signin_btn_icon_dark_pressed = 2130837611;
		public static final int common_google_signin_btn_icon_light = 2130837612;
		public static final int common_google_signin_btn_icon_light_disabled = 2130837613;
		public static final int common_google_signin_btn_icon_light_focused = 2130837614;
		public static final int common_google_signin_btn_icon_light_normal = 2130837615;
		public static final int common_google_signin_btn_icon_light_pressed = 2130837616;
		public static final int common_google_signin_btn_text_dark = 2130837617;
		public static final int common_google_signin_btn_text_dark_disabled = 2130837618;
		public static final int common_google_signin_btn_text_dark_focused = 2130837619;
		public static final int common_google_signin_btn_text_dark_normal = 2130837620;
		public static final int common_google_signin_btn_text_dark_pressed = 2130837621;
		public static final int common_google_signin_btn_text_light = 2130837622;
		public static final int common_google_signin_btn_text_light_disabled = 2130837623;
		public static final int common_google_signin_btn_text_light_focused = 2130837624;
		public static final int common_google_signin_btn_text_light_normal = 2130837625;
		public static final int common_google_signin_btn_text_light_pressed = 2130837626;
		public static final int common_ic_googleplayservices = 2130837627;
		public static final int common_plus_signin_btn_icon_dark = 2130837628;
		public static final int common_plus_signin_btn_icon_dark_disabled = 2130837629;
		public static final int common_plus_signin_btn_icon_dark_focused = 2130837630;
		public static final int common_plus_signin_btn_icon_dark_normal = 2130837631;
		public static final int common_plus_signin_btn_icon_dark_pressed = 2130837632;
		public static final int common_plus_signin_btn_icon_light = 2130837633;
		public static final int common_plus_signin_btn_icon_light_disabled = 2130837634;
		public static final int common_plus_signin_btn_icon_light_focused = 2130837635;
		public static final int common_plus_signin_btn_icon_light_normal = 2130837636;
		public static final int common_plus_signin_btn_icon_light_pressed = 2130837637;
		public static final int common_plus_signin_btn_text_dark = 2130837638;
		public static final int common_plus_signin_btn_text_dark_disabled = 2130837639;
		public static final int common_plus_signin_btn_text_dark_focused = 2130837640;
		public static final int common_plus_signin_btn_text_dark_normal = 2130837641;
		public static final int common_plus_signin_btn_text_dark_pressed = 2130837642;
		public static final int common_plus_signin_btn_text_light = 2130837643;
		public static final int common_plus_signin_btn_text_light_disabled = 2130837644;
		public static final int common_plus_signin_btn_text_light_focused = 2130837645;
		public static final int common_plus_signin_btn_text_light_normal = 2130837646;
		public static final int common_plus_signin_btn_text_light_pressed = 2130837647;
	}

	public final static class integer {
		public static final int google_play_services_version = 2131427338;
	}

	public static final class string {
		public static final int auth_google_play_services_client_facebook_display_name = 2131100038;
		public static final int auth_google_play_services_client_google_display_name = 2131100039;
		public static final int common_android_wear_notification_needs_update_text = 2131099711;
		public static final int common_android_wear_update_text = 2131099712;
		public static final int common_android_wear_update_title = 2131099713;
		public static final int common_google_play_services_api_unavailable_text = 2131099714;
		public static final int common_google_play_services_enable_button = 2131099715;
		public static final int common_google_play_services_enable_text = 2131099716;
		public static final int common_google_play_services_enable_title = 2131099717;
		public static final int common_google_play_services_error_notification_requested_by_msg = 2131099718;
		public static final int common_google_play_services_install_button = 2131099719;
		public static final int common_google_play_services_install_text_phone = 2131099720;
		public static final int common_google_play_services_install_text_tablet = 2131099721;
		public static final int common_google_play_services_install_title = 2131099722;
		public static final int common_google_play_services_invalid_account_text = 2131099723;
		public static final int common_google_play_services_invalid_account_title = 2131099724;
		public static final int common_google_play_services_needs_enabling_title = 2131099725;
		public static final int common_google_play_services_network_error_text = 2131099726;
		public static final int common_google_play_services_network_error_title = 2131099727;
		public static final int common_google_play_services_notification_needs_update_title = 2131099728;
		public static final int common_google_play_services_notification_ticker = 2131099729;
		public static final int common_google_play_services_sign_in_failed_text = 2131099730;
		public static final int common_google_play_services_sign_in_failed_title = 2131099731;
		public static final int common_google_play_services_unknown_issue = 2131099732;
		public static final int common_google_play_services_unsupported_text = 2131099733;
		public static final int common_google_play_services_unsupported_title = 2131099734;
		public static final int common_google_play_services_update_button = 2131099735;
		public static final int common_google_play_services_update_text = 2131099736;
		public static final int common_google_play_services_update_title = 2131099737;
		public static final int common_google_play_services_updating_text = 2131099738;
		public static final int common_google_play_services_updating_title = 2131099739;
		public static final int common_open_on_phone = 2131099740;
		public static final int common_signin_button_text = 2131099741;
		public static final int common_signin_button_text_long = 2131099742;
	}

	public final static class styleable {
		public static final int[] LoadingImageView = new int[] {
				2130772170,
				2130772171, 2130772172 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton = new int[] {
				2130772211,
				2130772212, 2130772213 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}
}
