package com.obbevio.bluespider.hermina;

/**
 * XML resource IDs use type byte 0x12. The two entries are 0 and 1, in name order.
 */
public final class R$xml {
  public static final int preference = 0x7f120000;
  public static final int provider_paths = 0x7f120001;
}
