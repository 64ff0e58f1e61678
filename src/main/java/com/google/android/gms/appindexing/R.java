package com.google.android.gms.appindexing;

public final class R {

  private R() {}

  public static final class attr {
    public static final int circleCrop = 2130903107;
    public static final int imageAspectRatio = 2130903176;
    public static final int imageAspectRatioAdjust = 2130903177;

    private attr() {}
  }

  public static final class color {
    public static final int common_action_bar_splitter = 2131034154;
    public static final int common_signin_btn_dark_text_default = 2131034155;
    public static final int common_signin_btn_dark_text_disabled = 2131034156;
    public static final int common_signin_btn_dark_text_focused = 2131034157;
    public static final int common_signin_btn_dark_text_pressed = 2131034158;
    public static final int common_signin_btn_default_background = 2131034159;
    public static final int common_signin_btn_light_text_default = 2131034160;
    public static final int common_signin_btn_light_text_disabled = 2131034161;
    public static final int common_signin_btn_light_text_focused = 2131034162;
    public static final int common_signin_btn_light_text_pressed = 2131034163;
    public static final int common_signin_btn_text_dark = 2131034164;
    public static final int common_signin_btn_text_light = 2131034165;

    private color() {}
  }

  public static final class drawable {
    public static final int common_full_open_on_phone = 2131165278;
    public static final int common_ic_googleplayservices = 2131165279;

    private drawable() {}
  }

  public static final class id {
    public static final int adjust_height = 2131296273;
    public static final int adjust_width = 2131296274;
    public static final int none = 2131296461;
    public static final int normal = 2131296462;
    public static final int wrap_content = 2131296632;

    private id() {}
  }

  public static final class integer {
    public static final int google_play_services_version = 2131361798;

    private integer() {}
  }

  public static final class string {
    public static final int auth_google_play_services_client_facebook_display_name = 2131689502;
    public static final int auth_google_play_services_client_google_display_name = 2131689503;
    public static final int common_android_wear_notification_needs_update_text = 2131689506;
    public static final int common_android_wear_update_text = 2131689507;
    public static final int common_android_wear_update_title = 2131689508;
    public static final int common_google_play_services_api_unavailable_text = 2131689509;
    public static final int common_google_play_services_enable_button = 2131689510;
    public static final int common_google_play_services_enable_text = 2131689511;
    public static final int common_google_play_services_enable_title = 2131689512;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131689513;
    public static final int common_google_play_services_install_button = 2131689514;
    public static final int common_google_play_services_install_text_phone = 2131689515;
    public static final int common_google_play_services_install_text_tablet = 2131689516;
    public static final int common_google_play_services_install_title = 2131689517;
    public static final int common_google_play_services_invalid_account_text = 2131689518;
    public static final int common_google_play_services_invalid_account_title = 2131689519;
    public static final int common_google_play_services_needs_enabling_title = 2131689520;
    public static final int common_google_play_services_network_error_text = 2131689521;
    public static final int common_google_play_services_network_error_title = 2131689522;
    public static final int common_google_play_services_notification_needs_update_title = 2131689523;
    public static final int common_google_play_services_notification_ticker = 2131689524;
    public static final int common_google_play_services_sign_in_failed_text = 2131689525;
    public static final int common_google_play_services_sign_in_failed_title = 2131689526;
    public static final int common_google_play_services_unknown_issue = 2131689527;
    public static final int common_google_play_services_unsupported_text = 2131689528;
    public static final int common_google_play_services_unsupported_title = 2131689529;
    public static final int common_google_play_services_update_button = 2131689530;
    public static final int common_google_play_services_update_text = 2131689531;
    public static final int common_google_play_services_update_title = 2131689532;
    public static final int common_google_play_services_updating_text = 2131689533;
    public static final int common_google_play_services_updating_title = 2131689534;
    public static final int common_open_on_phone = 2131689535;

    private string() {}
  }

  public static final class styleable {
    public static final int[] LoadingImageView = { 2130903107, 2130903176, 2130903177 };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;

    private styleable() {}
  }
}
