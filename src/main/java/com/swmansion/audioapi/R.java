package com.swmansion.audioapi;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int logo = 0x7f0800f3;

    public static int next = 0x7f08017c;

    public static int pause = 0x7f08018c;

    public static int play = 0x7f08018f;

    public static int previous = 0x7f080190;

    public static int skip_backward_15 = 0x7f080195;

    public static int skip_forward_15 = 0x7f080196;

    public static int stop = 0x7f0801a3;
  }

  public static final class layout {
    private layout() {}

    public static int btn_round_ripple = 0x7f0d001e;

    public static int notification_collapsed = 0x7f0d007c;

    public static int notification_expanded = 0x7f0d007d;
  }

  public static final class id {
    private id() {}

    public static int notification_action_btn = 0x7f0a019e;

    public static int notification_content = 0x7f0a01a0;

    public static int notification_title = 0x7f0a01a3;
  }
}
