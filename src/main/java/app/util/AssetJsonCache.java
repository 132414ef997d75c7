/*
 * Keeps in-memory lists for five fixed asset JSON paths: getJsonPath turns a numeric index into
 * its path, getCachedList returns the list stored for a path, and cacheList fills a slot. The path
 * string links the three methods, so a list cached under a path is found again only by an equal
 * path string.
 */
package app.util;

import java.util.List;

public abstract class AssetJsonCache {
   private static List list66;
   private static List list188;
   private static List list520;
   private static List list1314;
   private static List list9999;
   /**
    * Only the five indices listed map to a path; any other index, such as 0, returns null.
    */
   public static String getJsonPath(int index) {
      if (index == 66) {
         return "assets/json/v66.json";
      }
      if (index == 188) {
         return "assets/json/v188.json";
      }
      if (index == 520) {
         return "assets/json/v520.json";
      }
      if (index == 1314) {
         return "assets/json/v1314.json";
      }
      if (index == 9999) {
         return "assets/json/v9999.json";
      }
      return null;
   }

   /**
    * Returns null for a null path, an unknown path, or a known path whose slot is still empty, so
    * null here means nothing cached yet.
    */
   public static List getCachedList(String jsonPath) {
      // 检查参数合法性
      if (jsonPath == null) {
         return null;
      }

      // 66号
      if (list66 != null
               && jsonPath.equals("assets/json/v66.json")) {
         return list66;
      }

      // 188号
      if (list188 != null
               && jsonPath.equals("assets/json/v188.json")) {
         return list188;
      }

      // 520号
      if (list520 != null
               && jsonPath.equals("assets/json/v520.json")) {
         return list520;
      }

      // 1314号
      if (list1314 != null
               && jsonPath.equals("assets/json/v1314.json")) {
         return list1314;
      }

      // 9999号
      if (list9999 != null
               && jsonPath.equals("assets/json/v9999.json")) {
         return list9999;
      }

      return null;

   }

   /**
    * Each slot is write-once: after cacheList(a, "assets/json/v66.json"), a later cacheList(b,
    * same path) leaves a in place. Caching a null list leaves the slot empty, so a later call can
    * still fill it; null or unknown paths change nothing.
    */
   public static void cacheList(List list, String jsonPath) {
      // 检查参数合法性
      if (jsonPath != null) {
         if (list66 == null &&
                 jsonPath.equals("assets/json/v66.json")) {
            list66 = list;
         } else if (list188 == null &&
                 jsonPath.equals("assets/json/v188.json")) {
            list188 = list;
         } else if (list520 == null &&
                 jsonPath.equals("assets/json/v520.json")) {
            list520 = list;
         } else if (list1314 == null &&
                 jsonPath.equals("assets/json/v1314.json")) {
            list1314 = list;
         } else if (list9999 == null &&
                 jsonPath.equals("assets/json/v9999.json")) {
            list9999 = list;
         }
      }
   }
}
