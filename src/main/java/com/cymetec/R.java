package com.cymetec;

public final class R {
  private R() {}
}
