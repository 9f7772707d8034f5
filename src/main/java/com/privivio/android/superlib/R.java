package com.privivio.android.superlib;

public final class R {
  public static final class id {
    public static final int btnStartShowMeHow = 0x7f09005f;
    public static final int btnStartQuit = 0x7f090060;
    public static final int startHeader = 0x7f09005c;
    public static final int txtStartText = 0x7f09005e;
    public static final int btnHelpClose = 0x7f090045;
    public static final int btnHelpForward = 0x7f090046;
    public static final int btnHelpBack = 0x7f090044;
    public static final int txtDescription = 0x7f090043;
    public static final int txtHintDialog = 0x7f090047;
    public static final int cbHintDialog = 0x7f090048;
    public static final int imgPromoPicture = 0x7f09005d;
    public static final int imgScreenShots = 0x7f090042;
    public static final int layout_root = 0x7f090049;
    public static final int btnInputTextDialogCancel = 0x7f09004c;
    public static final int btnInputTextDialogOk = 0x7f09004b;
    public static final int txtInputTextDialog = 0x7f09004a;
    public static final int checkBoxRemember = 0x7f090041;
    public static final int editEmailAddress = 0x7f09003f;
    public static final int editPassword = 0x7f090040;
  }
  public static final class string {
    public static final int cancel = 0x7f0b001a;
    public static final int quit = 0x7f0b003f;
    public static final int close = 0x7f0b001d;
    public static final int arrowNext = 0x7f0b0018;
    public static final int arrowPrevious = 0x7f0b0019;
    public static final int never = 0x7f0b0038;
    public static final int ok = 0x7f0b003c;
    public static final int no = 0x7f0b0039;
    public static final int yes = 0x7f0b0057;
    public static final int start_text_btn = 0x7f0b0045;

    // license check strings
    public static final int no_app_market = 0x7f0b003a;
    public static final int license_error_not_market_managed = 0x7f0b0035;
    public static final int license_error_invalid_package = 0x7f0b0032;
    public static final int license_error_invalid_public_key = 0x7f0b0033;
    public static final int license_error_server_failure = 0x7f0b0036;
    public static final int license_error_common = 0x7f0b002f;
    public static final int license_error_not_connected = 0x7f0b0034;
    public static final int license_error_else = 0x7f0b0030;
    public static final int license_error_else_but_allow = 0x7f0b0031;

    // hints
    public static final int hint_dialog= 0x7f0b0027;
    public static final int hint_dialog_do_not_show_again = 0x7f0b0028;

    public static final int rating_question = 0x7f0b0040;

    public static final int apit_login_dialog_title = 0x7f0b0016;
    public static final int apit_login_dialog_intro = 0x7f0b0013;
    public static final int apit_login_dialog_emailAddress = 0x7f0b0012;
    public static final int apit_login_dialog_password = 0x7f0b0014;
    public static final int apit_login_dialog_remember = 0x7f0b0015;
    public static final int apit_login_button_login = 0x7f0b0011;
    public static final int apit_login_button_cancel = 0x7f0b0010;
  }
  public static final class layout {
    public static final int help = 0x7f040017;
    public static final int authenticate = 0x7f040016;
    public static final int start = 0x7f04001b;

    public static final int hint_dialog = 0x7f040018;
    public static final int inputtext_dialog = 0x7f040019;
  }
}
