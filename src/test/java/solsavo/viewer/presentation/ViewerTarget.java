package solsavo.viewer.presentation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

/** The program the viewer tests debug: it stops twice, changing its structures in between. */
public class ViewerTarget {
   static LinkedList<String> list = new LinkedList<>(Arrays.asList("a", "b", "c"));
   static TreeMap<String, String> tree = new TreeMap<>();
   static HashMap<String, String> map = new HashMap<>();
   static int[] array = {1, 2, 3};
   static String text = "hello";

   static void stop() {
   }

   public static void main(String[] args) {
      for (String key : new String[] {"m", "f", "t", "b"})
         tree.put(key, key.toUpperCase());
      map.put("x", "1");
      map.put("y", "2");
      stop();
      list.add("d");
      tree.put("z", "Z");
      map.put("w", "3");
      array[0] = 9;
      stop();
   }
}
