/*
 * Sends titles, subtitles and action-bar text to a player by building server packets reflectively
 * from class names under the versioned net.minecraft.server package. getNMSClass resolves those
 * names, toJson wraps plain text as a JSON chat component, and the inherited sendPacket delivers
 * each packet. Exceptions are printed and swallowed, so a failed send does nothing visible to the
 * caller.
 */
package me.TelmeRen.blib.reflection;

import java.lang.reflect.Constructor;

import org.bukkit.entity.Player;

public class ActionBar extends NMS {

  @Override
  public Class<?> getNMSClass(String name) {
    // The server version string sits between the package root and the requested class name.
    final String SERVER_CLASS = "net.minecraft.server." + Version.getServerVersion() + "." + name;

    try {
      return Class.forName(SERVER_CLASS);
    } catch (Exception error) {
      error.printStackTrace();
    }

    // On failure callers get null, then fail on it inside their own try block and only print the
    // error.
    return null;
  }

  // Escapes quotes and backslashes, which would break the JSON.
  private static String toJson(String text) {
    // Example: say "hi" becomes {"text":"say \"hi\""}.
    return "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
  }

  public void sendTitle(Player player, String title, String subTitle, int fadeIn, int stay, int fadeOut) {
    Class<?> titleClass = getNMSClass("PacketPlayOutTitle");
    Class<?> chatClass = getNMSClass("IChatBaseComponent");
    
    try {
      Constructor<?> timeConstructor = titleClass.getConstructor(int.class, int.class, int.class);
      Object timePacket = timeConstructor.newInstance(fadeIn, stay, fadeOut);

      // The timing packet carries fadeIn, stay and fadeOut in that order and is sent before either
      // text packet.
      sendPacket(player, timePacket);
      
      // The first nested class of the title packet is used as its action enum, and the first
      // nested class of the chat component as the holder of the static a(String) JSON parser.
      Constructor<?> constructor = titleClass.getConstructor(titleClass.getDeclaredClasses()[0], chatClass);
      Object enumTitle = titleClass.getDeclaredClasses()[0].getField("TITLE").get(null);
      Object chat = chatClass.getDeclaredClasses()[0].getMethod("a", String.class).invoke(null, toJson(title));
      Object titlePacket = constructor.newInstance(enumTitle, chat);
      
      Object enumSubTitle = titleClass.getDeclaredClasses()[0].getField("SUBTITLE").get(null);
      Object subChat = chatClass.getDeclaredClasses()[0].getMethod("a", String.class).invoke(null, toJson(subTitle));
      Object subTitlePacket = constructor.newInstance(enumSubTitle, subChat);
      
      // The title is sent before the subtitle.
      sendPacket(player, titlePacket);
      sendPacket(player, subTitlePacket);
    } catch (Exception error) {
      error.printStackTrace();
    }
  }

  public void sendActionBar(Player player, String msg) {
    Class<?> chatClass = getNMSClass("IChatBaseComponent");

    try {
      Object packet = null;

      // Servers not newer than 1.12 use a chat packet whose position byte 2 puts text above the
      // hotbar; newer ones use the title packet's ACTIONBAR action.
      if (!Version.isNewestThan(Version.v1_12)) {
        Class<?> chatPacketClass = getNMSClass("PacketPlayOutChat");
        Constructor<?> constructor = chatPacketClass.getConstructor(chatClass, byte.class);

        // For a static method the receiver is ignored, so passing the class here acts like the
        // null used elsewhere.
        Object actionBar = chatClass.getDeclaredClasses()[0].getMethod("a", String.class).invoke(chatClass.getDeclaredClasses()[0], toJson(msg));
        
        packet = constructor.newInstance(actionBar, (byte) 2);
      } else {
        Class<?> titleClass = getNMSClass("PacketPlayOutTitle");
        Constructor<?> constructor = titleClass.getConstructor(titleClass.getDeclaredClasses()[0], chatClass);
        
        Object enumAB = titleClass.getDeclaredClasses()[0].getField("ACTIONBAR").get(null);
        Object chat = chatClass.getDeclaredClasses()[0].getMethod("a", String.class).invoke(null, toJson(msg));
        
        packet = constructor.newInstance(enumAB, chat);
      }

      sendPacket(player, packet);
    } catch (Exception error) {
      error.printStackTrace();
    }
  }
}
