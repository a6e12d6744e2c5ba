// Stand-in for Minecraft 1.16.5's chat component, read from {"text":"..."}.
package net.minecraft.server.v1_16_R3;

public interface IChatBaseComponent {
  String getText();

  class ChatSerializer {
    public static IChatBaseComponent a(String json) {
      // Only {"text":"..."} is unwrapped; other JSON stays raw.
      String text = json.replaceAll("(?s)^\\{\"text\":\"(.*)\"}$", "$1").replaceAll("\\\\(.)", "$1");
      return () -> text;
    }
  }
}
