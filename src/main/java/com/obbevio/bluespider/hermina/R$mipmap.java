package com.obbevio.bluespider.hermina;

/**
 * Mipmap IDs use type byte 0x0e. ic_launcher is entry 0 and ic_launcher_logo is entry 1.
 */
public final class R$mipmap {
  public static final int ic_launcher = 0x7f0e0000;
  public static final int ic_launcher_logo = 0x7f0e0001;
}
