package com.lansavan;

public final class R {
  private R() {}
}
