package com.quanevik.ve;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int start_window_background = 0x7f0603b5;
  }

  public static final class drawable {
    private drawable() {}

    public static int _vendor_halocut_src_assets_ic_close = 0x7f080028;

    public static int _vendor_halocut_src_assets_ic_pause = 0x7f080029;

    public static int _vendor_halocut_src_assets_ic_play = 0x7f08002a;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f08017d;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f08017e;

    public static int rn_edit_text_material = 0x7f080193;

    public static int splash_icon = 0x7f080197;

    public static int splash_logo = 0x7f080198;

    public static int src_assets_hl_ic_add = 0x7f080199;

    public static int src_assets_ic_house = 0x7f08019a;

    public static int src_assets_settings_app_copy_extract = 0x7f08019b;

    public static int src_assets_settings_app_format_master = 0x7f08019c;

    public static int src_assets_settings_app_music_editor = 0x7f08019d;

    public static int src_assets_settings_app_song_master = 0x7f08019e;

    public static int src_assets_voiceover_custom = 0x7f08019f;

    public static int src_assets_voiceover_knowledge = 0x7f0801a0;

    public static int src_assets_voiceover_product = 0x7f0801a1;

    public static int src_assets_voiceover_travel = 0x7f0801a2;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000d;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0047;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f12001d;

    public static int react_native_dev_server_ip = 0x7f12012c;

    public static int umeng_analytics_app_key = 0x7f120144;

    public static int umeng_analytics_channel = 0x7f120145;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 0x7f110000;

    public static int src_assets_luts = 0x7f110001;
  }
}
