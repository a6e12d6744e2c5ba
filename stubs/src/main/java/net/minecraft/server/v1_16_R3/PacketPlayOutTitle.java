// Stand-in for Minecraft 1.16.5's title packet; it shows as its action and text.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutTitle implements Packet {
  public enum EnumTitleAction {
    TITLE, SUBTITLE, ACTIONBAR, TIMES
  }

  private final String text;

  public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
    text = EnumTitleAction.TIMES + " " + fadeIn + " " + stay + " " + fadeOut;
  }

  public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component) {
    text = action + " " + component.getText();
  }

  @Override
  public String toString() {
    return text;
  }
}
