package com.bumptech.glide.s.l;

/** No-op tracing hooks. */
public final class b {
  /**
   * Every hook is empty, so callers pay nothing and no trace sections are recorded.
   */
  public static void beginSection(String sectionName) {
    // This method is empty.
  }

  public static void beginSectionFormat(String format, Object arg1) {
    // This method is empty.
  }

  public static void beginSectionFormat(String format, Object arg1, Object arg2) {
    // This method is empty.
  }

  public static void beginSectionFormat(String format, Object arg1, Object arg2, Object arg3) {
    // This method is empty.
  }

  public static void endSection() {
    // This method is empty.
  }
}
