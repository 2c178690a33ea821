package com.obbevio.bluespider.hermina;

/**
 * Menu IDs use type byte 0x0d. The four entries are numbered 0 to 3 in name order.
 */
public final class R$menu {
  public static final int activity_main_drawer = 0x7f0d0000;
  public static final int main = 0x7f0d0001;
  public static final int option_menu_patient = 0x7f0d0002;
  public static final int search = 0x7f0d0003;
}
