/*
 * Static registry that maps each protocol interface to one implementation, held in a single
 * instance created when the class loads.
 */
package plugin.protocol;

import java.util.HashMap;

public final class ProtocolRegistry {
   public HashMap<String, Object> services;
   public static ProtocolRegistry instance;

   static {
      instance = new ProtocolRegistry();
   }

   public ProtocolRegistry() {
      this.services = new HashMap(15);
   }

   // Implementations are keyed by the name of the protocol class they serve.
   public static boolean register(Class protocolClass, Object implementation) {
      // Registering again under the same class replaces the earlier implementation; the return
      // value is always true.
      instance.services.put(protocolClass.getName(), implementation);
      return true;
   }

   public static <T> T get(Class<T> protocolClass) {
      String name = protocolClass.getName();
      if (instance.services.containsKey(name)) {
         // The cast is unchecked, so an implementation registered under the wrong class fails only
         // where the caller uses the result.
         return (T)instance.services.get(name);
      }
      return null;
   }

   public static void unregister(Class protocolClass) {
      String name = protocolClass.getName();
      if (instance.services.size() > 0 && instance.services.containsKey(name)) {
         instance.services.remove(name);
      }
   }
}
