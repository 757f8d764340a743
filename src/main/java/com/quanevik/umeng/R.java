package com.quanevik.umeng;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int umeng_analytics_app_key = 0x7f120144;

    public static int umeng_analytics_channel = 0x7f120145;
  }
}
