/*
 * Contract for objects that offer a start call and a matching stop call.
 */
package unnamed;

public interface Lifecycle {
   void start();

   void stop();
}
